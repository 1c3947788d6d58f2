/*
 * Holds an immutable catalogue item with a name, image, price, notes, lookup key, sort position, a
 * price style class, a per-pound flag and a customer visibility flag. Jackson builds it through
 * the annotated constructor, skipping unknown keys on read and null fields on write.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class Item extends BaseObject {
    
    public final String name;
    public final String imageUrl;
    public final Double price;
    public final String notes;
    public final String lookupKey;
    public final Integer ordinalValue;
    public final String priceCssClass;
    public final Boolean isPerPound;
    public final Boolean isVisibleToCustomer;
    
    /**
     * Only id is primitive and every other argument is boxed. A key missing from the JSON
     * therefore leaves its field null, and NON_NULL drops that field on output.
     */
    @JsonCreator
    public Item(@JsonProperty("id") int id, @JsonProperty("name") String name, @JsonProperty("imageUrl") String imageUrl, @JsonProperty("price") Double price, @JsonProperty("notes") String notes, @JsonProperty("lookupKey") String lookupKey, @JsonProperty("ordinalValue") Integer ordinalValue, @JsonProperty("priceCssClass") String priceCssClass, @JsonProperty("isPerPound") Boolean isPerPound, @JsonProperty("isVisibleToCustomer") Boolean isVisibleToCustomer) {
        super(id);
        this.name = name;
        this.imageUrl = imageUrl;
        this.price = price;
        this.notes = notes;
        this.lookupKey = lookupKey;
        this.ordinalValue = ordinalValue;
        this.priceCssClass = priceCssClass;
        this.isPerPound = isPerPound;
        this.isVisibleToCustomer = isVisibleToCustomer;
    }
    
}
