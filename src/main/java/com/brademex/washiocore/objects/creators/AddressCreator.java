/*
 * Immutable request body for an address: Jackson builds it from named JSON properties through the
 * annotated constructor, and serializing it leaves out any null string field.
 */
package com.brademex.washiocore.objects.creators;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

/**
 * NON_NULL drops null strings from output, so an address with no apartment number or note sends
 * neither key.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class AddressCreator extends BaseObject {
    public final String name;
    public final String zip;
    public final String address;
    public final String apartmentNumber;
    public final String note;

    @JsonCreator
    public AddressCreator(@JsonProperty("id") int id,
                          @JsonProperty("name") String name,
                          @JsonProperty("zip") String zip,
                          @JsonProperty("address") String address,
                          @JsonProperty("apartmentNumber") String apartmentNumber,
                          @JsonProperty("note") String note) {
        // The id goes to the BaseObject constructor instead of a field here; under Jackson's
        // default settings a JSON body without an id yields 0, because the parameter is a
        // primitive int.
        super(id);
        this.name = name;
        this.zip = zip;
        this.address = address;
        this.apartmentNumber = apartmentNumber;
        this.note = note;
    }
}
