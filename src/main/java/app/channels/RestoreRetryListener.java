/*
 * Connection listener used by BillingManager.connectAndRestorePurchases. On an OK setup it resets
 * the shared retry delay and requests product details. On a disconnect it schedules a
 * RestoreRetryRunnable after the current delay, and non-OK setup results end the attempt without a
 * callback.
 */
package app.channels;

import android.os.Handler;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

class RestoreRetryListener implements BillingClientStateListener {
    final BillingManager billingManager;
    final BillingManager.PurchaseCallback callback;

    RestoreRetryListener(BillingManager billingManager, BillingManager.PurchaseCallback callback) {
        this.billingManager = billingManager;
        this.callback = callback;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            this.billingManager.retryDelayMs = 1000;
            this.billingManager.queryProductDetails(this.callback);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        new Handler().postDelayed(new RestoreRetryRunnable(this), this.billingManager.retryDelayMs);
    }
}
