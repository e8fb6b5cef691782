/*
 * Starts the billing purchase flow for the product and offer token held by the row runnable that
 * created this listener. The activity is taken from that runnable's fragment at click time.
 */
package app.about;

import android.view.View;

import app.channels.BillingManager;

class SubscriptionClickListener implements View.OnClickListener {

    final SubscriptionRowRunnable rowRunnable;

    SubscriptionClickListener(SubscriptionRowRunnable rowRunnable) {
        this.rowRunnable = rowRunnable;
    }

    @Override
    public void onClick(View v) {
        // When the fragment's getActivity() is null, the click is ignored.
        if (rowRunnable.fragment.getActivity() != null) {
            BillingManager.getInstance().launchPurchaseFlow(
                    rowRunnable.fragment.getActivity(),
                    rowRunnable.productDetails,
                    rowRunnable.offerToken
            );
        }
    }
}
