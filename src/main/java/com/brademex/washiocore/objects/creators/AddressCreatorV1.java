/*
 * Immutable address request that adds coordinates to the address fields and takes no id; Jackson
 * fills it from named JSON properties, and null strings are left out when it is serialized.
 */
package com.brademex.washiocore.objects.creators;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class AddressCreatorV1 extends BaseObject {
    public final String name;
    public final String zip;
    public final String address;
    public final String apartmentNumber;
    public final String note;
    /**
     * Latitude and longitude are primitive doubles, so NON_NULL never omits them, and under
     * Jackson defaults a body lacking them leaves 0.0.
     */
    public final double latitude;
    public final double longitude;

    @JsonCreator
    public AddressCreatorV1(@JsonProperty("zip") String zip,
                          @JsonProperty("name") String name,
                          @JsonProperty("note") String note,
                          @JsonProperty("address") String address,
                          @JsonProperty("apartmentNumber") String apartmentNumber,
                          @JsonProperty("latitude") double latitude,
                          @JsonProperty("longitude") double longitude) {
        // No id is passed up; the implicit super() uses BaseObject's no-argument constructor, and
        // Jackson matches parameters by @JsonProperty name, so only direct Java callers depend on
        // their order (zip before name).
        this.name = name;
        this.zip = zip;
        this.address = address;
        this.apartmentNumber = apartmentNumber;
        this.note = note;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
