/*
 * After the consent form is dismissed, loads it again through AdManager without forcing. It
 * reappears only while ConsentFormLoadListener still finds a status that calls for it, and the
 * form error is ignored.
 */
package app.channels;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

class ConsentFormDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    final ConsentFormLoadListener loadListener;

    ConsentFormDismissListener(ConsentFormLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        this.loadListener.adManager.showConsentForm(this.loadListener.activity, false);
    }
}
