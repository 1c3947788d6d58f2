/* Stand-in for Google Wallet / Android Pay (not served: billing). Its screen answers unpaid (no wallet, result not OK) unless a test's own call to Payments.setPaidAnswer sets a paid answer. */
package com.google.android.gms.wallet;

public final class FullWalletRequest {
    Cart cart;
    String googleTransactionId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final FullWalletRequest request = new FullWalletRequest();

        public Builder setCart(Cart cart) {
            request.cart = cart;
            return this;
        }

        public Builder setGoogleTransactionId(String googleTransactionId) {
            request.googleTransactionId = googleTransactionId;
            return this;
        }

        public FullWalletRequest build() {
            return request;
        }
    }
}
