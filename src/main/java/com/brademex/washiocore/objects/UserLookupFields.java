/*
 * Mutable holder for the identifiers used to look up a user (names, phone, email, payment id),
 * filled by Jackson through the annotated constructor; every field stays public and writable
 * afterwards.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class UserLookupFields extends BaseObject {
    /**
     * Any of these is null when its key is missing from the JSON.
     */
    public String username, firstName, lastName, phone, email, stripeId;

    @JsonCreator
    public UserLookupFields(
            @JsonProperty("firstName") String firstName,
            @JsonProperty("LastName") String lastName,
            @JsonProperty("email") String email,
            @JsonProperty("phone") String phone,
            @JsonProperty("stripeId") String stripeId) {
        this.username = username;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.stripeId = stripeId;
    }
}
