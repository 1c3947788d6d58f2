/* Stand-in for Google Wallet / Android Pay (not served: billing). Its screen answers unpaid (no wallet, result not OK) unless a test's own call to Payments.setPaidAnswer sets a paid answer. */
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Payments {
    private static String paidToken;

    /** For tests only: the wallet answers paid, with a card token for this payment. */
    public static void setPaidAnswer(String paymentToken) {
        paidToken = paymentToken;
    }

    static String paidToken() {
        return paidToken;
    }

    public void loadMaskedWallet(GoogleApiClient client, MaskedWalletRequest request, int requestCode) {
        ask(client, WalletConstants.EXTRA_MASKED_WALLET, requestCode);
    }

    public void loadFullWallet(GoogleApiClient client, FullWalletRequest request, int requestCode) {
        ask(client, WalletConstants.EXTRA_FULL_WALLET, requestCode);
    }

    /** Opens the wallet's screen for a result, as Google Play services does. */
    private static void ask(GoogleApiClient client, String what, int requestCode) {
        Activity activity = (Activity) client.getContext();
        activity.startActivityForResult(new Intent(activity, WalletActivity.class).putExtra(WalletActivity.ASKED, what), requestCode);
    }
}
