/*
 * Immutable order-preference category holding an id, a name and a category key. Jackson builds it
 * through the annotated constructor, and null fields are left out when it is written.
 */
package com.brademex.washiocore.objects.orderPreferences;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public final class Category extends BaseObject {
    public final String name;
    public final String categoryKey;

    @JsonCreator
    public Category(@JsonProperty("id") int id,
                    @JsonProperty("name") String name,
                    @JsonProperty("categoryKey") String categoryKey) {
        super(id);
        this.name = name;
        this.categoryKey = categoryKey;
    }
}
