/*
 * Delayed reconnect for the subscription path. It doubles the retry delay shared with the restore
 * path and reconnects with the same callback, so successive waits run 1000, 2000, 4000 ms.
 */
package app.channels;

class SubscriptionRetryRunnable implements Runnable {
    final SubscriptionRetryListener listener;

    SubscriptionRetryRunnable(SubscriptionRetryListener subscriptionRetryListener) {
        this.listener = subscriptionRetryListener;
    }

    @Override
    public void run() {
        this.listener.billingManager.retryDelayMs *= 2;
        SubscriptionRetryListener subscriptionRetryListener = this.listener;
        subscriptionRetryListener.billingManager.connectAndQuerySubscriptions(subscriptionRetryListener.callback);
    }
}
