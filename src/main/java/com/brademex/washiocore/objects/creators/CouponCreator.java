/*
 * Request body pairing a coupon code with a user id, both kept as strings from the JSON.
 */
package com.brademex.washiocore.objects.creators;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

/**
 * A null user id is dropped from output, leaving only the couponCode key.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CouponCreator extends BaseObject {
    public final String couponCode;
    public final String userId;

    @JsonCreator
    public CouponCreator(@JsonProperty("couponCode") String couponCode,
                          @JsonProperty("userId") String userId) {
        this.couponCode = couponCode;
        this.userId = userId;
    }
}
