/*
 * Immutable cleaner record with an id, a name, one City and a list of cities, deserialized through
 * the annotated constructor; null fields are omitted when it is serialized.
 */
package com.brademex.washiocore.objects.cleaner;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;
import com.brademex.washiocore.objects.City;

import java.util.ArrayList;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class Cleaner extends BaseObject {
    public final City city;
    /**
     * The list is stored as given, so later changes to it by the caller show through this final
     * field.
     */
    public final ArrayList<City> cities;
    public final String name;
    @JsonCreator
    public Cleaner(
            @JsonProperty("id") int id,
            @JsonProperty("name") String name,
            @JsonProperty("city") City city,
            @JsonProperty("cities") ArrayList<City> cities) {
        super(id);
        this.name = name;
        this.city = city;
        this.cities = cities;
    }
}
