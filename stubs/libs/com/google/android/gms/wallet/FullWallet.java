/* Stand-in for Google Wallet / Android Pay (not served: billing). Its screen answers unpaid (no wallet, result not OK) unless a test's own call to Payments.setPaidAnswer sets a paid answer. */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

public final class FullWallet implements Parcelable {
    public static final Creator<FullWallet> CREATOR = new Creator<FullWallet>() {
        @Override
        public FullWallet createFromParcel(Parcel in) {
            return new FullWallet(in.readString());
        }

        @Override
        public FullWallet[] newArray(int size) {
            return new FullWallet[size];
        }
    };

    private final String paymentToken;

    FullWallet(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    /** The card token the payment is made with. */
    public String getPaymentToken() {
        return paymentToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(paymentToken);
    }
}
