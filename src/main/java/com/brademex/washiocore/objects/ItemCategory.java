/*
 * Holds an immutable item category with a title, image URL and ordinal value, created by Jackson
 * from the matching keys. Unknown keys are ignored and nulls are left out on output.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class ItemCategory extends BaseObject {
    
    public final String title;
    public final String imageUrl;
    /**
     * Boxed, so a category without an ordinal value keeps null rather than 0.
     */
    public final Integer ordinalValue;
    
    @JsonCreator
    public ItemCategory(@JsonProperty("id") int id, @JsonProperty("title") String title, @JsonProperty("imageUrl") String imageUrl, @JsonProperty("ordinalValue") Integer ordinalValue) {
        super(id);
        this.title = title;
        this.imageUrl = imageUrl;
        this.ordinalValue = ordinalValue;
    }
    
}
