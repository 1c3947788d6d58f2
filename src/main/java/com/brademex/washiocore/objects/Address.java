/*
 * Data holder for one saved address, decoded by Jackson through the annotated constructor, which
 * maps each JSON key to a field; the key addressLookupFields fills lookupFields. Fields declared
 * final, meaning the ids, the nested objects and the verification flag, are fixed at construction.
 * The name, address text, coordinates, zip, note and timestamps stay writable for later edits.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class Address extends BaseObject
        implements Serializable
{
    public String name;
    public String address;
    public String apartmentNumber;
    public double latitude;
    public double longitude;
    public String zip;
    public String note;
    public final int zipId;
    public final int userId;
    public final TimeZone timeZone;
    public final User user;
    public final State state;
    public final City city;
    public final boolean isVerified;
    public String createdAt;
    public String updatedAt;
    public final AddressLookupFields lookupFields;

    /**
     * Under Jackson's default settings, missing primitive keys such as latitude, zipId or
     * isVerified decode to 0 or false, and missing object or string keys give null.
     */
    @JsonCreator
    public Address(
            @JsonProperty("id") int id,
            @JsonProperty("name") String name,
            @JsonProperty("address") String address,
            @JsonProperty("apartmentNumber") String apartmentNumber,
            @JsonProperty("latitude") double latitude,
            @JsonProperty("longitude") double longitude,
            @JsonProperty("zip") String zip,
            @JsonProperty("note") String note,
            @JsonProperty("zipId") int zipId,
            @JsonProperty("userId") int userId,
            @JsonProperty("timeZone") TimeZone timeZone,
            @JsonProperty("user") User user,
            @JsonProperty("state") State state,
            @JsonProperty("city") City city,
            @JsonProperty("isVerified") boolean isVerified,
            @JsonProperty("createdAt") String createdAt,
            @JsonProperty("updatedAt") String updatedAt,
            @JsonProperty("addressLookupFields") AddressLookupFields lookupFields)
    {
        // The int id is boxed and stored by BaseObject.
        super(id);

        this.name = name;
        this.address = address;
        this.apartmentNumber = apartmentNumber;
        this.latitude = latitude;
        this.longitude = longitude;
        this.zip = zip;
        this.note = note;
        this.zipId = zipId;
        this.userId = userId;
        this.timeZone = timeZone;
        this.user = user;
        this.state = state;
        this.city = city;
        this.isVerified = isVerified;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.lookupFields = lookupFields;
    }

}
