/*
 * Request body pairing a prompt id with the chosen response value id, both strings built by
 * Jackson from JSON.
 */
package com.brademex.washiocore.objects.creators;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

/**
 * If either id is null, its key is left out of the serialized body.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PreferenceCreator extends BaseObject {
    public final String promptId;
    public final String responseValueId;

    @JsonCreator
    public PreferenceCreator(@JsonProperty("promptId") String promptId,
                             @JsonProperty("responseValueId") String responseValueId) {
        this.promptId = promptId;
        this.responseValueId = responseValueId;
    }
}
