/* Stand-in for Google Wallet / Android Pay (not served: billing). Its screen answers unpaid (no wallet, result not OK) unless a test's own call to Payments.setPaidAnswer sets a paid answer. */
package com.google.android.gms.wallet.fragment;

public final class WalletFragmentStyle {
    int detailsTextAppearance, detailsHeaderTextAppearance, detailsBackgroundColor, detailsButtonBackground;

    public WalletFragmentStyle setMaskedWalletDetailsTextAppearance(int resource) {
        detailsTextAppearance = resource;
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsHeaderTextAppearance(int resource) {
        detailsHeaderTextAppearance = resource;
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsBackgroundColor(int color) {
        detailsBackgroundColor = color;
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsButtonBackgroundResource(int resource) {
        detailsButtonBackground = resource;
        return this;
    }
}
