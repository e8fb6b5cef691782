/*
 * Builds one subscription row for AboutFragment, which posts it with runOnUiThread from
 * onProductDetailsReceived. The row's base plan id picks a monthly or yearly description and price
 * suffix. A SubscriptionClickListener tied back to this runnable launches the purchase when the
 * row is tapped.
 */
package app.about;

import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.ProductDetails;
import com.jalnetor.player.R;

class SubscriptionRowRunnable implements Runnable {

    final AboutFragment fragment;
    final ProductDetails.SubscriptionOfferDetails offerDetails;
    final String price;
    final ProductDetails productDetails;
    final String offerToken;

    SubscriptionRowRunnable(AboutFragment fragment, ProductDetails.SubscriptionOfferDetails offerDetails, String price, ProductDetails productDetails, String offerToken) {
        this.fragment = fragment;
        this.offerDetails = offerDetails;
        this.price = price;
        this.productDetails = productDetails;
        this.offerToken = offerToken;
    }

    @Override
    public void run() {
        // Inflate the row for this product
        View row = fragment.layoutInflater.inflate(R.layout.subscription_row, null);
        TextView title = row.findViewById(R.id.subscription_title);
        TextView description = row.findViewById(R.id.subscription_description);
        TextView priceView = row.findViewById(R.id.subscription_price);
        title.setText(fragment.getString(R.string.no_ads_name));
        // Set plan description and price
        if (offerDetails.getBasePlanId().equals("main-subscription-month")) {
            description.setText(fragment.getString(R.string.no_ads_monthly_description));
            // Example: a price of "2,99 €" becomes "2,99 €/" followed by the unit_month string.
            priceView.setText(price + "/" + fragment.getString(R.string.unit_month));
        } else if (offerDetails.getBasePlanId().equals("main-subscription-year")) {
            description.setText(fragment.getString(R.string.no_ads_yearly_description));
            priceView.setText(price + "/" + fragment.getString(R.string.unit_year));
        } else return;
        row.setOnClickListener(new SubscriptionClickListener(this));
        // Relies on subscriptionsContainer having been set by findViews during the fragment's
        // onCreateView.
        fragment.subscriptionsContainer.addView(row);
    }
}
