/*
 * Immutable role record built from JSON, with an id handed to BaseObject and a final description,
 * display name and lookup key.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class UserRole extends BaseObject {
    /**
     * Each of these three is null when its key is missing from the JSON.
     */
    public final String description, name, lookupKey;

    @JsonCreator
    public UserRole(
            @JsonProperty("id") int id,
            @JsonProperty("description") String description,
            @JsonProperty("name") String name,
            @JsonProperty("lookupKey") String lookupKey) {
        super(id);
        this.description = description;
        this.name = name;
        this.lookupKey = lookupKey;
    }
}
