/* Stand-in for Google Wallet / Android Pay (not served: billing). Its screen answers unpaid (no wallet, result not OK) unless a test's own call to Payments.setPaidAnswer sets a paid answer. */
package com.google.android.gms.wallet.fragment;

import com.google.android.gms.wallet.MaskedWallet;

public final class WalletFragmentInitParams {
    MaskedWallet maskedWallet;
    int maskedWalletRequestCode;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final WalletFragmentInitParams params = new WalletFragmentInitParams();

        public Builder setMaskedWallet(MaskedWallet maskedWallet) {
            params.maskedWallet = maskedWallet;
            return this;
        }

        public Builder setMaskedWalletRequestCode(int requestCode) {
            params.maskedWalletRequestCode = requestCode;
            return this;
        }

        public WalletFragmentInitParams build() {
            return params;
        }
    }
}
