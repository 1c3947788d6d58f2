/*
 * Immutable sign-up request holding an email, a password, a first and last name, a phone number
 * and an OAuth id. Null fields are left out when it is written, so a request built without an
 * OAuth id or without a password carries no key for it at all. Like LoginCreator it passes no id,
 * so BaseObject's no-argument constructor runs.
 */
package com.brademex.washiocore.objects.creators;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class Registration extends BaseObject {
    public final String email;
    public final String password;
    public final String firstName;
    public final String lastName;
    public final String phone;
    public final String oauthId;

    @JsonCreator
    public Registration(@JsonProperty("email") String email,
                        @JsonProperty("password") String password,
                        @JsonProperty("firstName") String firstName,
                        @JsonProperty("lastName") String lastName,
                        @JsonProperty("phone") String phone,
                        @JsonProperty("oauthId") String oauthId) {
        this.email = email;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.oauthId = oauthId;
    }
}
