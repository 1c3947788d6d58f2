/*
 * Email and password pair for a login request; unlike Credentials, the class itself is not final.
 * It passes no id, so BaseObject's no-argument constructor runs, and null fields are left out when
 * it is written.
 */
package com.brademex.washiocore.objects.creators;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoginCreator extends BaseObject {
    public final String email;
    public final String password;

    @JsonCreator
    public LoginCreator(@JsonProperty("email") String email,
                        @JsonProperty("password") String password) {
        this.email = email;
        this.password = password;
    }
}
