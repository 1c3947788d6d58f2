/*
 * Carries a coupon response that Jackson reads into private fields, which are exposed only through
 * getters. Keys not declared here are ignored.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CouponV1 {
    private double amount;
    private String code;
    @JsonProperty("coupon")
    private boolean coupon;
    private String error;
    /**
     * The getter isPercent() names its property "percent", so this annotation keeps the JSON key
     * "isPercent" bound to the field.
     */
    @JsonProperty("isPercent")
    private boolean isPercent;
    private String objectId;

    public double getAmount() {
        return amount;
    }

    public String getCode() {
        return code;
    }

    public boolean isPercent() {
        return isPercent;
    }

    public String getObjectId() {
        return objectId;
    }

    public boolean isCoupon() {
        return coupon;
    }

    public String getError() {
        return error;
    }
}
