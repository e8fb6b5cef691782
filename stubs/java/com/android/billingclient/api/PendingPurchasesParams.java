package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's PendingPurchasesParams (billing, not served). The stand-in never has
 * pending purchases, so the setting changes nothing.
 */
public final class PendingPurchasesParams {
    private PendingPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
