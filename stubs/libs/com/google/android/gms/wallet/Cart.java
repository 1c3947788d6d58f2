/* Stand-in for Google Wallet / Android Pay (not served: billing). Its screen answers unpaid (no wallet, result not OK) unless a test's own call to Payments.setPaidAnswer sets a paid answer. */
package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.List;

public final class Cart {
    String currencyCode, totalPrice;
    final List<LineItem> lineItems = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final Cart cart = new Cart();

        public Builder setCurrencyCode(String currencyCode) {
            cart.currencyCode = currencyCode;
            return this;
        }

        public Builder addLineItem(LineItem item) {
            cart.lineItems.add(item);
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            cart.totalPrice = totalPrice;
            return this;
        }

        public Cart build() {
            return cart;
        }
    }
}
