/*
 * Request body describing a priced item in a category, optionally tied to a city. Jackson builds
 * it from named JSON properties. Every field except categoryId is nullable, so absent values stay
 * null and are left out when it is serialized.
 */
package com.brademex.washiocore.objects.creators;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class ItemCreator extends BaseObject {
    /**
     * categoryId is the only primitive, so it is always written, and under Jackson defaults it
     * becomes 0 when the JSON lacks it.
     */
    public final int categoryId;
    /**
     * cityId and cityLookup are stored side by side, with no check that they agree or that either
     * is set.
     */
    public final Integer cityId;

    public final String cityLookup;
    public final String imageUrl;
    public final Boolean isPerPound;
    public final Integer ordinalValue;
    /**
     * A Double price lets an absent price stay null instead of becoming 0.0.
     */
    public final Double price;
    public final String title;
    public final String notes;

    @JsonCreator
    public ItemCreator(@JsonProperty("id") Integer id,
                       @JsonProperty("categoryId") int categoryId,
                       @JsonProperty("cityId") Integer cityId,
                       @JsonProperty("cityLookup") String cityLookup,
                       @JsonProperty("imageUrl") String imageUrl,
                       @JsonProperty("isPerPound") Boolean isPerPound,
                       @JsonProperty("ordinalValue") Integer ordinalValue,
                       @JsonProperty("price") Double price,
                       @JsonProperty("title") String title,
                       @JsonProperty("notes") String notes) {
        // The id, which may be null, goes to the BaseObject constructor and is not stored in this
        // class.
        super(id);
        this.categoryId = categoryId;
        this.cityId = cityId;
        this.cityLookup = cityLookup;
        this.imageUrl = imageUrl;
        this.isPerPound = isPerPound;
        this.ordinalValue = ordinalValue;
        this.price = price;
        this.title = title;
        this.notes = notes;
    }
}
