/* Stand-in for Google Wallet / Android Pay (not served: billing). Its screen answers unpaid (no wallet, result not OK) unless a test's own call to Payments.setPaidAnswer sets a paid answer. */
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WalletActivity extends Activity {
    static final String ASKED = "asked";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = Payments.paidToken();
        if (token == null) {
            setResult(RESULT_CANCELED);
        } else if (WalletConstants.EXTRA_MASKED_WALLET.equals(getIntent().getStringExtra(ASKED))) {
            setResult(RESULT_OK, new Intent().putExtra(WalletConstants.EXTRA_MASKED_WALLET, new MaskedWallet("gtx-" + token)));
        } else {
            setResult(RESULT_OK, new Intent().putExtra(WalletConstants.EXTRA_FULL_WALLET, new FullWallet(token)));
        }
        finish();
    }
}
