/*
 * Describes one preference question by display name, a sort position, the category and subcategory
 * it falls under, and its prompt type, all read from JSON through the annotated constructor and
 * fixed after that.
 */
package com.brademex.washiocore.objects.orderPreferences;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public final class Prompt extends BaseObject {
    public final String name;
    /**
     * Read from ordinalValue; the class itself never sorts by it.
     */
    public final int ordinalValue;
    /**
     * Category and subcategory are stored separately, while Subcategory carries a category of its
     * own, so nothing here checks that the two agree.
     */
    public final Category orderPreferencesCategory;
    public final Subcategory orderPreferencesSubcategory;
    public final PromptType orderPreferencesPromptType;

    @JsonCreator
    public Prompt(@JsonProperty("id") int id,
                  @JsonProperty("name") String name,
                  @JsonProperty("ordinalValue") int ordinalValue,
                  @JsonProperty("orderPreferencesCategory") Category orderPreferencesCategory,
                  @JsonProperty("orderPreferencesSubcategory") Subcategory orderPreferencesSubcategory,
                  @JsonProperty("orderPreferencesPromptType") PromptType orderPreferencesPromptType) {
        super(id);
        this.name = name;
        this.ordinalValue = ordinalValue;
        this.orderPreferencesCategory = orderPreferencesCategory;
        this.orderPreferencesSubcategory = orderPreferencesSubcategory;
        this.orderPreferencesPromptType = orderPreferencesPromptType;
    }
}
