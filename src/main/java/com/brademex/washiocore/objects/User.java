/*
 * User profile built by Jackson through the annotated constructor, combining account, contact and
 * payment identifiers, a VIP flag, a tip value and nested lookup fields. Only isVip is final;
 * every other field is public and can be changed after creation. Unknown keys are ignored.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class User extends BaseObject implements Serializable {
    public final boolean isVip;
    public String phone, firstName, lastName, email, couponCode, stripeId, profileUrl,
            username, firebaseToken, enterpriseCompany;
    public City city;
    /**
     * Nested object from the "lookupFields" key; null when that key is absent.
     */
    public UserLookupFields lookupFields;
    public double tip;

    /**
     * couponCode is filled from the JSON key giveGetCouponCode, not from a key named couponCode.
     */
    @JsonCreator
    public User(
            @JsonProperty("id") int id,
            @JsonProperty("username") String username,
            @JsonProperty("email") String email,
            @JsonProperty("emailVerified") boolean emailVerified,
            @JsonProperty("firstName") String firstName,
            @JsonProperty("lastName") String lastName,
            @JsonProperty("phone") String phone,
            @JsonProperty("profileUrl") String profileUrl,
            @JsonProperty("stripeId") String stripeId,
            @JsonProperty("isVip") boolean isVip,
            @JsonProperty("tip") double tip,
            @JsonProperty("giveGetCouponCode") String couponCode,
            @JsonProperty("lookupFields") UserLookupFields lookupFields,
            @JsonProperty("createdAt") String createdAt,
            @JsonProperty("updatedAt") String updatedAt,
            @JsonProperty("firebaseToken") String firebaseToken) {
        super(id);
        this.username = username;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.profileUrl = profileUrl;
        this.stripeId = stripeId;
        this.couponCode = couponCode;
        this.isVip = isVip;
        // tip and isVip are primitives, so an absent key leaves them at 0.0 and false rather than
        // null.
        this.tip = tip;
        this.city = city;
        this.enterpriseCompany = enterpriseCompany;
        this.lookupFields = lookupFields;
        this.firebaseToken = firebaseToken;
    }
}
