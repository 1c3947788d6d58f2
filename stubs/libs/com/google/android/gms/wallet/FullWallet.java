/* Stand-in for Google Wallet / Android Pay (not served: billing). Its screen answers unpaid (no wallet, result not OK) unless a test's own call to Payments.setPaidAnswer sets a paid answer. */
package com.google.android.gms.wallet;

import java.io.Serializable;

public final class FullWallet implements Serializable {
    private final String paymentToken;

    FullWallet(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    /** The card token the payment is made with. */
    public String getPaymentToken() {
        return paymentToken;
    }
}
