/*
 * Immutable delay reason holding an id and its text, built by Jackson through the annotated
 * constructor. Unlike most records here it has no ignoreUnknown setting, so the mapper's own
 * configuration decides what happens to an unknown JSON field.
 */
package com.brademex.washiocore.objects.cleaner.reasons;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class DelayReason extends BaseObject {
    public final String reason;

    @JsonCreator
    public DelayReason(
            @JsonProperty("id") int id,
            @JsonProperty("reason") String reason) {
        super(id);
        this.reason = reason;
    }
}
