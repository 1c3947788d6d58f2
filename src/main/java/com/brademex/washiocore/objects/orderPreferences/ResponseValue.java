/*
 * Describes one answer option for a prompt by display name, an ordinal position and the prompt
 * type it belongs to, built once by Jackson through the constructor.
 */
package com.brademex.washiocore.objects.orderPreferences;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public final class ResponseValue extends BaseObject {
    public final String name;
    public final int ordinalValue;
    /**
     * Links the option to a PromptType rather than to a particular Prompt; nothing in the class
     * checks that it matches the type of the prompt it is paired with in a PreferenceResponse.
     */
    public final PromptType orderPreferencesPromptType;

    @JsonCreator
    public ResponseValue(@JsonProperty("id") int id,
                         @JsonProperty("name") String name,
                         @JsonProperty("ordinalValue") int ordinalValue,
                         @JsonProperty("orderPreferencesPromptType") PromptType orderPreferencesPromptType) {
        super(id);
        this.name = name;
        this.ordinalValue = ordinalValue;
        this.orderPreferencesPromptType = orderPreferencesPromptType;
    }
}
