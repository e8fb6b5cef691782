/*
 * Connection listener used by BillingManager.connectAndQuerySubscriptions. An OK setup resets the
 * shared retry delay to 1000 ms and queries subscriptions, while a disconnect schedules a
 * SubscriptionRetryRunnable after the current delay. Other setup results are dropped without
 * reaching the callback.
 */
package app.channels;

import android.os.Handler;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

class SubscriptionRetryListener implements BillingClientStateListener {
    final BillingManager billingManager;
    final BillingManager.PurchaseCallback callback;

    SubscriptionRetryListener(BillingManager billingManager, BillingManager.PurchaseCallback callback) {
        this.billingManager = billingManager;
        this.callback = callback;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            this.billingManager.retryDelayMs = 1000;
            this.billingManager.querySubscriptions(this.callback);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        new Handler().postDelayed(new SubscriptionRetryRunnable(this), this.billingManager.retryDelayMs);
    }
}
