/*
 * Holds an immutable comment record that Jackson builds through the annotated constructor. It
 * links the comment text to an order and to an order-preference category and subcategory, and
 * leaves null fields out when written back to JSON.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.orderPreferences.Category;
import com.brademex.washiocore.objects.orderPreferences.Subcategory;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class Comment extends BaseObject {
    
    public final String comment;
    public final Order order;
    public final Category orderPreferencesCategory;
    public final Subcategory orderPreferencesSubcategory;
    
    /**
     * The id is a primitive int, so with Jackson's default settings a missing "id" key arrives as
     * 0 rather than null.
     */
    @JsonCreator
    public Comment(@JsonProperty("id") int id, @JsonProperty("comment") String comment, @JsonProperty("order") Order order, @JsonProperty("orderPreferencesCategory") Category orderPreferencesCategory, @JsonProperty("orderPreferencesSubcategory") Subcategory orderPreferencesSubcategory) {
        super(id);
        this.comment = comment;
        this.order = order;
        this.orderPreferencesCategory = orderPreferencesCategory;
        this.orderPreferencesSubcategory = orderPreferencesSubcategory;
    }
    
}
