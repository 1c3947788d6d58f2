/*
 * Response holding only the Firebase token; all other JSON fields are ignored, and the token is
 * null when absent.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Login {

    private String firebaseToken;

    public String getFirebaseToken() {
        return firebaseToken;
    }
}
