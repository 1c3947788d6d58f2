/*
 * Issue recording that an order item listed as one thing arrived as another. It extends IssueBase
 * but passes a null item in both constructors, because the two item descriptions live in
 * itemListedAs and itemReceivedInstead. One constructor takes ids for new reports, and Jackson
 * uses the other, which takes a nested cleaner and order.
 */
package com.brademex.washiocore.objects.cleaner.issues;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.Order;
import com.brademex.washiocore.objects.cleaner.Cleaner;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class Discrepancy extends IssueBase {
    public String itemListedAs, itemReceivedInstead;

    public Discrepancy(
            Integer id,
            int cleanerId,
            int orderId,
            String note,
            String itemListedAs,
            String itemReceivedInstead) {
        // A null item is left out of NON_NULL output, so only the two descriptive fields describe
        // the goods.
        super(id, cleanerId, orderId, null, note);
        this.itemListedAs = itemListedAs;
        this.itemReceivedInstead = itemReceivedInstead;
    }

    @JsonCreator
    public Discrepancy(
            @JsonProperty("id") Integer id,
            @JsonProperty("cleaner") Cleaner cleaner,
            @JsonProperty("order") Order order,
            @JsonProperty("note") String note,
            @JsonProperty("itemListedAs") String itemListedAs,
            @JsonProperty("itemReceivedInstead") String itemReceivedInstead) {
        super(id, cleaner, order, null, note);
        this.itemListedAs = itemListedAs;
        this.itemReceivedInstead = itemReceivedInstead;
    }
}
