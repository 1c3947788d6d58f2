/*
 * Jackson-decoded record of a saved address. Unlike Address, it carries city and zip as nested
 * objects, the user as a plain string, and an isActive flag. Unknown JSON keys are ignored, so
 * extra fields sent by the server do not break decoding. Final fields are fixed by the
 * constructor, and the rest stay writable.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public final class Addresses extends BaseObject
        implements Serializable
{
    public String name;
    public String address;
    public String apartmentNumber;
    public double latitude;
    public double longitude;
    public String note;
    public final City city;
    public final Zip zip;
    public String user;
    public final AddressLookupFields lookupFields;
    public final boolean isVerified;
    public final boolean isActive;
    public String createdAt;
    public String updatedAt;
    public int userId;

    /**
     * The JSON key addressLookupFields maps to lookupFields. Missing numeric and boolean keys
     * decode to 0 and false, and missing objects and strings decode to null.
     */
    @JsonCreator
    public Addresses(
            @JsonProperty("id") int id,
            @JsonProperty("name") String name,
            @JsonProperty("address") String address,
            @JsonProperty("apartmentNumber") String apartmentNumber,
            @JsonProperty("latitude") double latitude,
            @JsonProperty("longitude") double longitude,
            @JsonProperty("note") String note,
            @JsonProperty("city") City city,
            @JsonProperty("zip") Zip zip,
            @JsonProperty("user") String user,
            @JsonProperty("addressLookupFields") AddressLookupFields lookupFields,
            @JsonProperty("isVerified") boolean isVerified,
            @JsonProperty("isActive") boolean isActive,
            @JsonProperty("createdAt") String createdAt,
            @JsonProperty("updatedAt") String updatedAt,
            @JsonProperty("userId") int userId)
    {
        // The id is passed up and stored as a boxed Integer.
        super(id);

        this.name = name;
        this.address = address;
        this.apartmentNumber = apartmentNumber;
        this.latitude = latitude;
        this.longitude = longitude;
        this.note = note;
        this.city = city;
        this.zip = zip;
        this.user = user;
        this.lookupFields = lookupFields;
        this.isVerified = isVerified;
        this.isActive = isActive;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.userId = userId;
    }

}
