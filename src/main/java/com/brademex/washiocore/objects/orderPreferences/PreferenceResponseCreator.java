/*
 * Carries one chosen response as two bare ids, a prompt id and a response value id; this is the
 * compact form listed inside OrderPreferenceResponses.
 */
package com.brademex.washiocore.objects.orderPreferences;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public final class PreferenceResponseCreator extends BaseObject {
    public final int promptId;
    public final int responseValueId;

    @JsonCreator
    public PreferenceResponseCreator(@JsonProperty("promptId") int promptId,
                                     @JsonProperty("responseValueId") int responseValueId) {
        // No id is read here, and both ids are primitives, so by Jackson's default an absent key
        // becomes 0.
        this.promptId = promptId;
        this.responseValueId = responseValueId;
    }
}
