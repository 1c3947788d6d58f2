/*
 * ZIP code record built from JSON that links a zip to a drop shop and a city, both by name and by
 * numeric id, with timestamps kept as raw strings. Every field except zip is final, so only the
 * code itself can be replaced after creation.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class Zip extends BaseObject implements Serializable {
    public String zip;
    /**
     * These primitive ids read 0 when their keys are absent, which looks the same as a real id of
     * 0.
     */
    public final int dropShopId, cityId;
    public final String dropShop, city, createdAt, updatedAt;
    @JsonCreator
    public Zip(
            @JsonProperty("id") int id,
            @JsonProperty("zip") String zip,
            @JsonProperty("dropShop") String dropShop,
            @JsonProperty("city") String city,
            @JsonProperty("createdAt") String createdAt,
            @JsonProperty("updatedAt") String updatedAt,
            @JsonProperty("dropShopId") int dropShopId,
            @JsonProperty("cityId") int cityId) {
        super(id);
        this.zip = zip;
        this.dropShop = dropShop;
        this.city = city;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.dropShopId = dropShopId;
        this.cityId = cityId;
    }
}
