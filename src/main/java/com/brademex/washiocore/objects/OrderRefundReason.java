/*
 * Immutable pairing of an id, passed to the base class, with a refund reason text; Jackson builds
 * it through the annotated constructor, and a null reason is left out when written.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class OrderRefundReason extends BaseObject {

	public final String reason;

    @JsonCreator
    public OrderRefundReason(
            @JsonProperty("id") final Integer id,
            @JsonProperty("reason") final String reason) {
        super(id);
        this.reason = reason;
    }
}
