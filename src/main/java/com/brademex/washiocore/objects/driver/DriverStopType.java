/*
 * Immutable JSON-bound type tag for a driver stop: an id passed to BaseObject plus a display name
 * and a lookup key, and DriverStop embeds one per stop.
 */
package com.brademex.washiocore.objects.driver;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class DriverStopType extends BaseObject implements Serializable {

    public final String name;

    public final String lookupKey;

    @JsonCreator
    public DriverStopType(
            @JsonProperty("id") int id,
            @JsonProperty("name") String name,
            @JsonProperty("lookupKey") String lookupKey) {
        // Only the id is handed to BaseObject. The name and key are stored as received, with no
        // check that they are present.
        super(id);

        this.name = name;
        this.lookupKey = lookupKey;
    }
}
