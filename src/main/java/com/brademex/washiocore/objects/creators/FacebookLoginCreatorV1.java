/*
 * Request body holding an OAuth id, an access token and its expiry as strings; Jackson fills it
 * from JSON, and null fields are left out on output.
 */
package com.brademex.washiocore.objects.creators;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class FacebookLoginCreatorV1 extends BaseObject {
    public final String oauthId;
    public final String accessToken;
    /**
     * The expiry is kept as the raw string received, with no parsing or time zone handling here.
     */
    public final String expiresAt;

    @JsonCreator
    public FacebookLoginCreatorV1(@JsonProperty("oauthId") String oauthId,
                            @JsonProperty("accessToken") String accessToken,
                            @JsonProperty("expiresAt") String expiresAt) {
        this.oauthId = oauthId;
        this.accessToken = accessToken;
        this.expiresAt = expiresAt;
    }
}
