/*
 * Immutable email and password pair that Jackson reads through the annotated constructor; null
 * fields are left out when it is written as JSON.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class Credentials extends BaseObject {
    public final String email;
    public final String password;

    @JsonCreator
    public Credentials(@JsonProperty("email") String email,
                       @JsonProperty("password") String password) {
        this.email = email;
        this.password = password;
    }

    @Override
    public String toString() {
        // Concatenating or printing the object gives BaseObject's JSON text, not the default
        // class-and-hash text.
        return toJSONString();
    }
}
