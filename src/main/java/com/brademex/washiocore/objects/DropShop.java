/*
 * Holds an immutable drop shop record with a name, lookup key, address and city, built by Jackson
 * through the annotated constructor.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Unknown keys are skipped on read and null fields are omitted on write, so partial JSON still
 * maps.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class DropShop extends BaseObject implements Serializable {
    
    public final String name;
    public final String lookupKey;
    public final Address address;
    public final City city;
    
    @JsonCreator
    public DropShop(@JsonProperty("id") int id, @JsonProperty("name") String name, @JsonProperty("lookupKey") String lookupKey, @JsonProperty("address") Address address, @JsonProperty("city") City city) {
        super(id);
        this.name = name;
        this.lookupKey = lookupKey;
        this.address = address;
        this.city = city;
    }
    
}
