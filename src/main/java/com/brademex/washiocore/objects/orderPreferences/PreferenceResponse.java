/*
 * Links one order to a preference prompt and the response value chosen for it, each held as a full
 * nested object rather than by id; Jackson fills every field once through the constructor.
 */
package com.brademex.washiocore.objects.orderPreferences;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;
import com.brademex.washiocore.objects.Order;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public final class PreferenceResponse extends BaseObject {
    public final Order order;
    public final Prompt orderPreferencesPrompt;
    public final ResponseValue orderPreferencesResponseValue;

    @JsonCreator
    public PreferenceResponse(@JsonProperty("id") Integer id,
                              @JsonProperty("order") Order order,
                              @JsonProperty("orderPreferencesPrompt") Prompt orderPreferencesPrompt,
                              @JsonProperty("orderPreferencesResponseValue") ResponseValue orderPreferencesResponseValue) {
        // The id is a boxed Integer here, unlike in Comment or Prompt, so an absent id is passed
        // on as null instead of defaulting to 0.
        super(id);
        this.order = order;
        this.orderPreferencesPrompt = orderPreferencesPrompt;
        this.orderPreferencesResponseValue = orderPreferencesResponseValue;
    }
}
