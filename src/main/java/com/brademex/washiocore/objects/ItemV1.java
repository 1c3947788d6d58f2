/*
 * Maps an item list response that carries the items together with pricing rules: a delivery fee,
 * its maximum, an order minimum and a weight minimum. The nested Item keeps the response's
 * snake_case key names as its field names. Unknown keys are ignored at both levels.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class ItemV1 {
    /**
     * These are primitive doubles, so any fee or minimum missing from the JSON reads as 0.
     */
    private double deliverFeeMaximum;
    private double deliveryFee;
    private ArrayList<Item> items;
    private double orderMinimum;
    private double weightMinimum;

    public double getDeliverFeeMaximum() {
        return deliverFeeMaximum;
    }

    public double getDeliveryFee() {
        return deliveryFee;
    }

    public double getOrderMinimum() {
        return orderMinimum;
    }

    public double getWeightMinimum() {
        return weightMinimum;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Item {
        private String category;
        private String image_url;
        /**
         * The getter isPerPound() would name the property "perPound", so the annotation keeps the
         * key "is_per_pound" bound here. ordinal_value with getOrdinalValue is handled the same
         * way.
         */
        @JsonProperty("is_per_pound")
        private boolean is_per_pound;
        private String lookup_key;
        private String notes;
        private String objectId;
        @JsonProperty("ordinal_value")
        private int ordinal_value;
        private double price;
        private String title;

        public String getCategory() {
            return category;
        }

        /**
         * Getters such as getImage_url and getLookup_key name their properties exactly "image_url"
         * and "lookup_key", so those keys bind without annotations.
         */
        public String getImage_url() {
            return image_url;
        }

        public boolean isPerPound() {
            return is_per_pound;
        }

        public String getLookup_key() {
            return lookup_key;
        }

        public String getNotes() {
            return notes;
        }

        public String getObjectId() {
            return objectId;
        }

        public int getOrdinalValue() {
            return ordinal_value;
        }

        public double getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }
    }
}
