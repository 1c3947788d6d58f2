/* Stand-in for Google Wallet / Android Pay (not served: billing). Its screen answers unpaid (no wallet, result not OK) unless a test's own call to Payments.setPaidAnswer sets a paid answer. */
package com.google.android.gms.wallet;

public final class MaskedWalletRequest {
    final String estimatedTotalPrice;

    MaskedWalletRequest(String estimatedTotalPrice) {
        this.estimatedTotalPrice = estimatedTotalPrice;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String estimatedTotalPrice;

        public Builder setEstimatedTotalPrice(String estimatedTotalPrice) {
            this.estimatedTotalPrice = estimatedTotalPrice;
            return this;
        }

        public MaskedWalletRequest build() {
            return new MaskedWalletRequest(estimatedTotalPrice);
        }
    }
}
