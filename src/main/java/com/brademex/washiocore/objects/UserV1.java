/*
 * Read-only user profile taken from a response: id, email, first and last name, phone and Stripe
 * id, all held as strings. Unknown fields are ignored and a missing one reads back as null; the id
 * here is a string, not the int id used by the BaseObject records.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserV1 {

    private String id;
    private String email;
    private String firstName;
    private String lastName;
    private String phone;
    private String stripeId;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getStripeId() {
        return stripeId;
    }
}
