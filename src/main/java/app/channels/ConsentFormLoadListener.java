/*
 * Receives a loaded consent form and shows it when the stored consent status is 2 or 0, or 3 if
 * forceShow is set, attaching a dismiss listener that reloads the form. It reads the
 * consentInformation that AdManager.requestConsent stored.
 */
package app.channels;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.UserMessagingPlatform;

class ConsentFormLoadListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    final AdManager adManager;
    final boolean forceShow;
    final Activity activity;

    ConsentFormLoadListener(AdManager adManager, boolean forceShow, Activity activity) {
        this.adManager = adManager;
        this.forceShow = forceShow;
        this.activity = activity;
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
        if (this.adManager.consentInformation.getConsentStatus() == 2 || this.adManager.consentInformation.getConsentStatus() == 0 || (this.forceShow && this.adManager.consentInformation.getConsentStatus() == 3)) {
            consentForm.show(this.activity, new ConsentFormDismissListener(this));
        }
    }
}
