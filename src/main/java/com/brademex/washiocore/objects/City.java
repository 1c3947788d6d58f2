/*
 * City record decoded by Jackson through the annotated constructor. Its state, time zone, lookup
 * key and other final fields are fixed at construction, and only the city name stays writable.
 * Unknown keys are ignored; missing keys leave objects and strings null and the id 0.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public final class City extends BaseObject
        implements Serializable
{
    public String city;
    public final String facebookNinjaUrl;
    public final State state;
    public final TimeZone timeZone;
    public final String lookupKey;

    @JsonCreator
    public City(
            @JsonProperty("id") int id,
            @JsonProperty("city") String city,
            @JsonProperty("facebookNinjaUrl") String facebookNinjaUrl,
            @JsonProperty("state") State state,
            @JsonProperty("timeZone") TimeZone timeZone,
            @JsonProperty("lookupKey") String lookupKey)
    {
        super(id);

        this.city = city;
        this.facebookNinjaUrl = facebookNinjaUrl;
        this.state = state;
        this.timeZone = timeZone;
        this.lookupKey = lookupKey;
    }

}
