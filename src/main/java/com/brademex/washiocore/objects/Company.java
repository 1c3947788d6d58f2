/*
 * Holds an immutable company record with a name, email extension, image URL and address, built by
 * Jackson from matching JSON keys and written back without null fields.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class Company extends BaseObject {
    
    public final String name;
    public final String emailExtension;
    public final String imageUrl;
    public final Address address;
    
    /**
     * There is no ignore-unknown setting here, so an unexpected JSON key fails deserialization
     * unless the mapper is configured otherwise.
     */
    @JsonCreator
    public Company(@JsonProperty("id") int id, @JsonProperty("name") String name, @JsonProperty("emailExtension") String emailExtension, @JsonProperty("imageUrl") String imageUrl, @JsonProperty("address") Address address) {
        super(id);
        this.name = name;
        this.emailExtension = emailExtension;
        this.imageUrl = imageUrl;
        this.address = address;
    }
    
}
