/*
 * Names one subcategory of order preferences by display name and key and records its parent
 * category; Jackson fills the final fields through the annotated constructor and skips nulls when
 * writing.
 */
package com.brademex.washiocore.objects.orderPreferences;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public final class Subcategory extends BaseObject {
    public final String name;
    public final String subcategoryKey;
    /**
     * Prompt also stores a category beside its subcategory, so one payload can carry the same
     * category twice, here and on the prompt.
     */
    public final Category orderPreferencesCategory;

    @JsonCreator
    public Subcategory(@JsonProperty("id") int id,
                       @JsonProperty("name") String name,
                       @JsonProperty("subcategoryKey") String subcategoryKey,
                       @JsonProperty("orderPreferencesCategory") Category orderPreferencesCategory) {
        super(id);
        this.name = name;
        this.subcategoryKey = subcategoryKey;
        this.orderPreferencesCategory = orderPreferencesCategory;
    }
}
