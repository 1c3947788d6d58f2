/*
 * Immutable state record built by Jackson through the annotated constructor, with its id passed to
 * BaseObject, a nested country, and a full name plus abbreviation. Unknown keys are skipped, and
 * null fields are left out when it is written back.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class State extends BaseObject implements Serializable {
    /**
     * Nested country object from the "country" key; it stays null when the key is absent.
     */
    public final Country country;
    public final String state, stateAbbreviation;
    @JsonCreator
    public State(
            @JsonProperty("id") int id,
            @JsonProperty("country") Country country,
            @JsonProperty("state") String state,
            @JsonProperty("stateAbbreviation") String stateAbbreviation) {
        super(id);
        this.country = country;
        this.state = state;
        this.stateAbbreviation = stateAbbreviation;
    }
}
