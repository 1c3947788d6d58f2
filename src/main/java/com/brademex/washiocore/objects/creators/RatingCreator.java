/*
 * Request body for a rating with a score and an optional note, built by Jackson from JSON.
 */
package com.brademex.washiocore.objects.creators;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class RatingCreator extends BaseObject {
    /**
     * The score is a string, so no numeric range is enforced here, and a null note is omitted on
     * output.
     */
    public final String score;
    public final String note;

    @JsonCreator
    public RatingCreator(@JsonProperty("score") String score,
                         @JsonProperty("note") String note) {
        this.score = score;
        this.note = note;
    }
}
