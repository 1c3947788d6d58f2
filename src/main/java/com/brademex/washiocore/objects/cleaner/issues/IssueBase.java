/*
 * Common base for cleaner issues that holds the cleaner and order either as nested objects or as
 * numeric ids, plus an item and a note. Each constructor fills one form and leaves the other at
 * null or 0, and subclasses call whichever matches how they are built.
 */
package com.brademex.washiocore.objects.cleaner.issues;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;
import com.brademex.washiocore.objects.Order;
import com.brademex.washiocore.objects.cleaner.Cleaner;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class IssueBase extends BaseObject {
    public Cleaner cleaner;
    public Order order;
    public int cleanerId, orderId;
    public String item, note;

    /**
     * Id form, for issues created in code: cleaner and order stay null and are dropped from
     * output.
     */
    public IssueBase(
            @JsonProperty("id") Integer id,
            @JsonProperty("cleanerId") int cleanerId,
            @JsonProperty("orderId") int orderId,
            @JsonProperty("item") String item,
            @JsonProperty("note") String note) {
        super(id);
        this.cleanerId = cleanerId;
        this.orderId = orderId;
        this.item = item;
        this.note = note;
    }

    /**
     * Object form, picked by Jackson: cleanerId and orderId stay 0 because they are ints, and they
     * are still written on output.
     */
    @JsonCreator
    public IssueBase(
            @JsonProperty("id") Integer id,
            @JsonProperty("cleaner") Cleaner cleaner,
            @JsonProperty("order") Order order,
            @JsonProperty("item") String item,
            @JsonProperty("note") String note) {
        super(id);
        this.cleaner = cleaner;
        this.order = order;
        this.item = item;
        this.note = note;
    }
}
