/*
 * Rejection issue built only from ids, adding a rejection reason id and an approval flag to
 * IssueBase. The same constructor serves both code and Jackson, so cleaner and order always stay
 * null.
 */
package com.brademex.washiocore.objects.cleaner.issues;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class Rejection extends IssueBase {
    /**
     * Read from the JSON key rejectionReasonId, not from a key matching this field's name.
     */
    public final int cleanerRejectionReasonId;
    /**
     * A boxed Boolean, so an absent flag stays null and is omitted, which keeps it distinct from
     * false.
     */
    public final Boolean isAwaitingApproval;

    @JsonCreator
    public Rejection(
            @JsonProperty("id") Integer id,
            @JsonProperty("cleanerId") int cleanerId,
            @JsonProperty("orderId") int orderId,
            @JsonProperty("item") String item,
            @JsonProperty("note") String note,
            @JsonProperty("rejectionReasonId") int cleanerRejectionReasonId,
            @JsonProperty("isAwaitingApproval") Boolean isAwaitingApproval) {
        super(id, cleanerId, orderId, item, note);
        this.cleanerRejectionReasonId = cleanerRejectionReasonId;
        this.isAwaitingApproval = isAwaitingApproval;
    }
}
