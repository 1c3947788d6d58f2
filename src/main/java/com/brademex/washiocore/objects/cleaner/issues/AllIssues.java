/*
 * Bundle of three issue lists (delay reasons, rejections and discrepancies) deserialized together
 * through the annotated constructor. The lists are stored by reference, and any that are null are
 * omitted on output.
 */
package com.brademex.washiocore.objects.cleaner.issues;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;
import com.brademex.washiocore.objects.cleaner.reasons.DelayReason;

import java.util.ArrayList;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class AllIssues extends BaseObject {
    /**
     * Its elements are DelayReason objects, not the Delay issue type from this package.
     */
    public final ArrayList<DelayReason> delays;
    public final ArrayList<Rejection> rejections;
    public final ArrayList<Discrepancy> discrepancies;
    @JsonCreator
    public AllIssues(
            @JsonProperty("id") Integer id,
            @JsonProperty("name") String name,
            @JsonProperty("delays") ArrayList<DelayReason> delays,
            @JsonProperty("rejections") ArrayList<Rejection> rejections,
            @JsonProperty("discrepancies") ArrayList<Discrepancy> discrepancies) {
        super(id);
        this.delays = delays;
        this.rejections = rejections;
        this.discrepancies = discrepancies;
    }
}
