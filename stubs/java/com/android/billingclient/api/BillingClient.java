/*
 * Keeps one in-memory purchase list for all clients and a per-client ready flag set by
 * startConnection; before that flag, queries come back empty with SERVICE_DISCONNECTED, and every
 * listener hears back through the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Play Billing's BillingClient (billing, not served), a billing service. It connects,
 * offers the subscription "main_subscription" with the base plans "main-subscription-month" and
 * "main-subscription-year", and answers unpaid: a purchase flow buys nothing (the user cancels).
 * Only a test's own call, addPurchaseForTest, gives the account a purchase. Every answer is posted
 * to the main thread.
 */
public final class BillingClient {
    private static final String PRODUCT_ID = "main_subscription";
    /** The purchases of the device's account, shared by every client; empty unless a test adds one. */
    private static final List<Purchase> purchases = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Unlike Play Billing, whose connection binds to the Play service and can fail, this stub is
     * ready at once and always reports OK.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>();
        if (ready && ProductType.SUBS.equals(params.productType)) {
            synchronized (purchases) {
                owned.addAll(purchases);
            }
        }
        BillingResult result = result();
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result, owned));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            if (ready && PRODUCT_ID.equals(product.productId) && ProductType.SUBS.equals(product.productType)) {
                found.add(new ProductDetails(PRODUCT_ID, Arrays.asList(
                        offer("main-subscription-month", "1,99 €"),
                        offer("main-subscription-year", "19,99 €"))));
            }
        }
        BillingResult result = result();
        mainHandler.post(() -> listener.onProductDetailsResponse(result, found));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = ready ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.SERVICE_DISCONNECTED;
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                if (code == BillingResponseCode.ITEM_NOT_OWNED && purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                    code = BillingResponseCode.OK;
                }
            }
        }
        BillingResult result = new BillingResult(code);
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    /** Opens the flow, in which the user buys nothing: the listener hears USER_CANCELED. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result();
        }
        // No purchase screen is shown, unlike Play Billing, which opens its purchase UI over the
        // activity.
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    /** Test hook: gives the account a purchased, unacknowledged subscription to productId. */
    public static Purchase addPurchaseForTest(String productId) {
        if (!PRODUCT_ID.equals(productId)) {
            throw new IllegalArgumentException("Unknown product: " + productId);
        }
        Purchase purchase = new Purchase(Collections.singletonList(productId),
                Purchase.PurchaseState.PURCHASED, UUID.randomUUID().toString());
        synchronized (purchases) {
            purchases.add(purchase);
        }
        return purchase;
    }

    /** Test hook: takes every purchase away, leaving the account unpaid. */
    public static void clearPurchasesForTest() {
        synchronized (purchases) {
            purchases.clear();
        }
    }

    private BillingResult result() {
        return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private static ProductDetails.SubscriptionOfferDetails offer(String basePlanId, String price) {
        return new ProductDetails.SubscriptionOfferDetails(basePlanId, PRODUCT_ID + ":" + basePlanId,
                new ProductDetails.PricingPhases(Collections.singletonList(new ProductDetails.PricingPhase(price))));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }
}
