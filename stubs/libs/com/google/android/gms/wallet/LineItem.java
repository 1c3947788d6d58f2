/* Stand-in for Google Wallet / Android Pay (not served: billing). Its screen answers unpaid (no wallet, result not OK) unless a test's own call to Payments.setPaidAnswer sets a paid answer. */
package com.google.android.gms.wallet;

public final class LineItem {
    String currencyCode, quantity, description, totalPrice, unitPrice;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final LineItem item = new LineItem();

        public Builder setCurrencyCode(String currencyCode) {
            item.currencyCode = currencyCode;
            return this;
        }

        public Builder setQuantity(String quantity) {
            item.quantity = quantity;
            return this;
        }

        public Builder setDescription(String description) {
            item.description = description;
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            item.totalPrice = totalPrice;
            return this;
        }

        public Builder setUnitPrice(String unitPrice) {
            item.unitPrice = unitPrice;
            return this;
        }

        public LineItem build() {
            return item;
        }
    }
}
