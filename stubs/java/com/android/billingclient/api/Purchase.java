package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's Purchase (billing, not served): the products bought, the state, the
 * token and whether it was acknowledged.
 */
public final class Purchase {
    private final List<String> products;
    private final int purchaseState;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(List<String> products, int purchaseState, String purchaseToken) {
        this.products = Collections.unmodifiableList(products);
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}
