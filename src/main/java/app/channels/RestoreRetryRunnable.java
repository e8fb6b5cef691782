/*
 * Delayed reconnect for the restore path. It doubles BillingManager's retry delay and then
 * reconnects with the same callback, so waits grow 1000, 2000, 4000 ms until a setup succeeds.
 */
package app.channels;

class RestoreRetryRunnable implements Runnable {
    final RestoreRetryListener listener;

    RestoreRetryRunnable(RestoreRetryListener restoreRetryListener) {
        this.listener = restoreRetryListener;
    }

    @Override
    public void run() {
        this.listener.billingManager.retryDelayMs *= 2;
        RestoreRetryListener restoreRetryListener = this.listener;
        restoreRetryListener.billingManager.connectAndRestorePurchases(restoreRetryListener.callback);
    }
}
