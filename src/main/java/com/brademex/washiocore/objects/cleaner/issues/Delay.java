/*
 * Delay issue reported against an order, adding a delay reason to IssueBase. One constructor
 * builds a new report from raw cleaner, order and reason ids. Jackson uses the other, which
 * receives nested cleaner, order and delayReason objects.
 */
package com.brademex.washiocore.objects.cleaner.issues;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.Order;
import com.brademex.washiocore.objects.cleaner.Cleaner;
import com.brademex.washiocore.objects.cleaner.reasons.DelayReason;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class Delay extends IssueBase {
    public int cleanerDelayReasonId;
    public DelayReason delayReason;

    /**
     * Builds from ids only: delayReason stays null and is dropped by NON_NULL, so the output
     * carries cleanerDelayReasonId and the base ids.
     */
    public Delay(
            Integer id,
            int cleanerId,
            int orderId,
            String item,
            String note,
            int cleanerDelayReasonId) {
        super(id, cleanerId, orderId, item, note);
        this.cleanerDelayReasonId = cleanerDelayReasonId;
    }

    /**
     * Chosen by Jackson; here cleanerDelayReasonId, cleanerId and orderId keep 0, so read those
     * values from the nested objects instead.
     */
    @JsonCreator
    public Delay(
            @JsonProperty("id") Integer id,
            @JsonProperty("cleaner") Cleaner cleaner,
            @JsonProperty("order") Order order,
            @JsonProperty("item") String item,
            @JsonProperty("note") String note,
            @JsonProperty("delayReason") DelayReason delayReason) {
        super(id, cleaner, order, item, note);
        this.delayReason = delayReason;
    }
}
