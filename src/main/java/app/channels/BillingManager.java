/*
 * Lazily created singleton wrapping one Play Billing client for a single subscription product. It
 * checks existing subscriptions, fetches offers, launches purchases, acknowledges restored
 * purchases and keeps an ads-removed flag in AppPreferences. startConnection only builds the
 * client, which stays null until then. connectAndQuerySubscriptions and connectAndRestorePurchases
 * open the connection through retry listeners that call back into the query methods once setup
 * succeeds, and results reach the caller only through PurchaseCallback. retryDelayMs is shared by
 * both retry paths.
 */
package app.channels;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

import com.google.common.collect.ImmutableList;

public class BillingManager {

    /**
     * One request can invoke these several times: onProductDetailsReceived once per offer and
     * onPurchaseAcknowledged once per acknowledged purchase.
     */
    public interface PurchaseCallback {
        void onPurchaseAcknowledged();
        void onProductDetailsReceived(ProductDetails productDetails, ProductDetails.SubscriptionOfferDetails offerDetails);
        void onSubscriptionsQueried(BillingResult queryResult, List<Purchase> purchases);
    }

    private static BillingManager instance;
    private BillingClient billingClient;
    /**
     * Reconnect delay in milliseconds. The retry runnables double it before each reconnect, and a
     * successful setup resets it to 1000.
     */
    int retryDelayMs = 1000;

    private BillingManager() {
    }

    /**
     * Passes the raw result and purchase list to the callback without checking the response code.
     */
    final void querySubscriptions(PurchaseCallback callback) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();

        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult queryResult, List<Purchase> purchases) {
                callback.onSubscriptionsQueried(queryResult, purchases);
            }
        });
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
    }

    public static BillingManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    final void queryProductDetails(PurchaseCallback callback) {
        // Only the main_subscription product, of type SUBS, is requested.
        ImmutableList<QueryProductDetailsParams.Product> products =
            ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("main_subscription")
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
            );

        QueryProductDetailsParams productDetailsParams =
            QueryProductDetailsParams.newBuilder().setProductList(products).build();

        billingClient.queryProductDetailsAsync(productDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(
                    BillingResult billingResult,
                    List<ProductDetails> productDetailsList) {
                // Each offer of each product is delivered separately. The loop stops at the first
                // product whose offer list is null, so any products after it are skipped.
                for (ProductDetails productDetails : productDetailsList) {
                    if (productDetails.getSubscriptionOfferDetails() == null) {
                        break;
                    }

                    for (ProductDetails.SubscriptionOfferDetails offerDetails : productDetails.getSubscriptionOfferDetails()) {
                        callback.onProductDetailsReceived(productDetails, offerDetails);
                    }
                }
            }
        });
    }

    /**
     * The callback fires only when the acknowledgement returns OK; any other result is dropped.
     */
    private void acknowledgePurchase(Purchase purchase, PurchaseCallback callback) {
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                callback.onPurchaseAcknowledged();
            }
        });
    }

    /**
     * Defaults to false when the preference has never been written.
     */
    public boolean hasRemovedAds() {
        return (Boolean) AppPreferences.getInstance().get("KEY_REMOVE_ADS", Boolean.class, false);
    }

    public void startConnection(Context context) {
        // Sets up BillingClient
        PendingPurchasesParams.Builder pendingPurchasesParams = PendingPurchasesParams.newBuilder();
        pendingPurchasesParams.enableOneTimeProducts();

        BillingClient.Builder builder = BillingClient.newBuilder(context);
        builder.enablePendingPurchases(pendingPurchasesParams.build());
        builder.setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

            }
        });

         billingClient = builder.build();
    }

    /**
     * planId is passed as the offer token, such as one read from the offer details that
     * queryProductDetails delivers.
     */
    public void launchPurchaseFlow(Activity activity, ProductDetails productDetails, String planId) {
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
        ImmutableList.of(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(planId)
                    .build()
        );

        BillingFlowParams billingFlowParams =
            BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

        // The returned BillingResult is ignored here. Outcomes of the flow go to the
        // PurchasesUpdatedListener set in startConnection.
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    public void setRemoveAds(boolean removeAds) {
        AppPreferences.getInstance().put("KEY_REMOVE_ADS", removeAds);
    }

    public void connectAndQuerySubscriptions(PurchaseCallback callback) {
        // Each call creates a new listener. If the service disconnects, that listener schedules
        // another attempt after the growing delay.
        billingClient.startConnection(new SubscriptionRetryListener(this, callback));
    }

    public void connectAndRestorePurchases(PurchaseCallback callback) {
        billingClient.startConnection(new RestoreRetryListener(this, callback));
    }

    /**
     * Queries subscription purchases and, on an OK result, acknowledges each one that is PURCHASED
     * and not yet acknowledged. Pending purchases and failed queries produce no callback.
     */
    public void restorePurchases(PurchaseCallback callback) {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult queryPurchasesResult,
                                                List<Purchase> purchasesList) {
                        if (queryPurchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Acknowledge purchased subscriptions that are not acknowledged yet
                            for (Purchase purchase : purchasesList) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    if (!purchase.isAcknowledged()) {
                                        acknowledgePurchase(purchase, callback);
                                    }
                                }
                            }
                        }
                    }
                });
    }
}
