/*
 * Immutable JSON value holding an id and a text of comments; Jackson builds it through the
 * annotated constructor, and null fields are left out when it is written back.
 */
package com.brademex.washiocore.objects.orderPreferences;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public final class Comment extends BaseObject {
    public final String comments;

    @JsonCreator
    public Comment(@JsonProperty("id") int id,
                      @JsonProperty("comments") String comments) {
        super(id);
        this.comments = comments;
    }
}
