/*
 * Immutable country record holding a name and an abbreviation, with the id passed to BaseObject.
 * Jackson builds it through the annotated constructor, ignores unknown JSON fields and leaves null
 * fields out when writing. It implements Serializable, so it can be passed on as a serialized
 * object.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class Country extends BaseObject implements Serializable {
    public final String country, countryAbbreviation;

    @JsonCreator
    public Country(
            @JsonProperty("id") int id,
            @JsonProperty("country") String country,
            @JsonProperty("countryAbbreviation") String countryAbbreviation) {
        super(id);
        this.country = country;
        this.countryAbbreviation = countryAbbreviation;
    }
}
