/*
 * Immutable time zone entry built by Jackson from the "id" and "timeZone" keys; the id goes to
 * BaseObject and unknown keys are ignored.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class TimeZone extends BaseObject implements Serializable {
    /**
     * Kept exactly as the JSON string was sent.
     */
    public final String timeZone;
    @JsonCreator
    public TimeZone(
            @JsonProperty("id") int id,
            @JsonProperty("timeZone") String timeZone) {
        super(id);
        this.timeZone = timeZone;
    }
}
