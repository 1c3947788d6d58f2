/*
 * Maps an invoice response into nested objects: the priced lines with their items, a tip, a
 * discount and the totals, plus a coupon discount and a tip-only flag. Every class ignores unknown
 * keys. All numbers are primitive doubles or ints, so an absent key reads as 0 or false rather
 * than null. Only the tip fields and the tip and total figures have setters; everything else stays
 * as parsed.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvoiceV1 {
    /**
     * Read from the top-level "couponDiscount" key. It is a separate value from
     * InvoiceTotals.couponDiscount, which comes from the nested totals object.
     */
    private double couponDiscount;
    private InvoiceDiscount invoiceDiscount;
    private ArrayList<InvoiceLine> invoiceLines;
    private InvoiceTip invoiceTip;
    private InvoiceTotals invoiceTotals;
    /**
     * The getter isTipOnly() names its property "tipOnly", so the annotation keeps the "isTipOnly"
     * key bound here. The "isPercent" and "isPerPound" fields below use the same pattern.
     */
    @JsonProperty("isTipOnly")
    private boolean isTipOnly;

    public double getCouponDiscount() {
        return couponDiscount;
    }

    public ArrayList<InvoiceLine> getInvoiceLines() {
        return invoiceLines;
    }

    public InvoiceDiscount getInvoiceDiscount() {
        return invoiceDiscount;
    }

    public InvoiceTip getInvoiceTip() {
        return invoiceTip;
    }

    public InvoiceTotals getInvoiceTotals() {
        return invoiceTotals;
    }

    public boolean isTipOnly() {
        return isTipOnly;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InvoiceTotals {
        private double couponDiscount;
        private double discount;
        private double subtotal;
        private double tip;
        private double total;

        public double getSubtotal() {
            return subtotal;
        }

        public double getDiscount() {
            return discount;
        }

        public double getCouponDiscount() {
            return couponDiscount;
        }

        public double getTip() {
            return tip;
        }

        /**
         * Setting tip does not change total, since nothing here is recomputed, so a caller who
         * adjusts the tip must also set the total.
         */
        public void setTip(double tip) {
            this.tip = tip;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InvoiceTip {
        private double amount;
        @JsonProperty("isPercent")
        private boolean isPercent;
        private double percent;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getPercent() {
            return percent;
        }

        public void setPercent(double percent) {
            this.percent = percent;
        }

        public boolean isPercent() {
            return isPercent;
        }

        /**
         * Because the setter is named setIsPercent, its property name is "isPercent", which
         * matches the annotated field.
         */
        public void setIsPercent(boolean isPercent) {
            this.isPercent = isPercent;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InvoiceDiscount {
        private double amount;
        private String description;
        @JsonProperty("isPercent")
        private boolean isPercent;
        private double percent;

        public double getAmount() {
            return amount;
        }

        public double getPercent() {
            return percent;
        }

        public boolean isPercent() {
            return isPercent;
        }

        public String getDescription() {
            return description;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InvoiceLine {
        private Item item;
        /**
         * The line's price is stored separately from the item's own price, and nothing here
         * relates either one to quantity.
         */
        private double price;
        private int quantity;

        public Item getItem() {
            return item;
        }

        public double getPrice() {
            return price;
        }

        public int getQuantity() {
            return quantity;
        }

        /**
         * Inside InvoiceLine this nested Item hides the top-level Item class, so the name Item
         * here always means this type.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Item {
            private String imageUrl;
            @JsonProperty("isPerPound")
            private boolean isPerPound;
            private double price;
            private String title;

            public String getTitle() {
                return title;
            }

            public double getPrice() {
                return price;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public boolean isPerPound() {
                return isPerPound;
            }
        }
    }
}
