/*
 * Holds an immutable coupon definition read from JSON and writes it back through a hash map whose
 * date entries are replaced by ISO-8601 strings. hashmap() starts from the base object's map and
 * overwrites the two date keys. toJSONString, toString and toJSONStringPretty all end in that same
 * map, so every text form is the same compact JSON.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.json.JSONObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class Coupon extends BaseObject {
    public final String name;
    public final Integer amount;
    public final String codePrefix;
    public final Integer numCodes;
    public final Boolean isPercent;
    public final Boolean isCarryOver;
    public final Boolean isShared;
    public final Integer maxRedemptions;
    public final Integer campaignId;
    public final Integer userId;
    public final DateTime startDate;
    public final DateTime endDate;
    
    /**
     * Every field except the dates is boxed, so keys absent from the JSON stay null and are
     * dropped from Jackson output.
     */
    @JsonCreator
    public Coupon(@JsonProperty("id") Integer id, @JsonProperty("name") String name, @JsonProperty("amount") Integer amount, @JsonProperty("codePrefix") String codePrefix, @JsonProperty("numCodes") Integer numCodes, @JsonProperty("isPercent") Boolean isPercent, @JsonProperty("isCarryOver") Boolean isCarryOver, @JsonProperty("isShared") Boolean isShared, @JsonProperty("maxRedemptions") Integer maxRedemptions, @JsonProperty("campaignId") Integer campaignId, @JsonProperty("userId") Integer userId, @JsonProperty("startDate") DateTime startDate, @JsonProperty("endDate") DateTime endDate) {
        super(id);
        this.name = name;
        this.amount = amount;
        this.codePrefix = codePrefix;
        this.numCodes = numCodes;
        this.isPercent = isPercent;
        this.isCarryOver = isCarryOver;
        this.isShared = isShared;
        this.maxRedemptions = maxRedemptions;
        this.campaignId = campaignId;
        this.userId = userId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Returns null when no start date is set. Otherwise the date is converted to the ISO
     * chronology before formatting, keeping its time zone.
     */
    public String startDateString() {
        return startDate == null ? null : startDate.toDateTimeISO().toString();
    }
    public String endDateString() {
        return endDate == null ? null : endDate.toDateTimeISO().toString();
    }

    public HashMap<String, Object> hashmap() {
        // The "startDate" and "endDate" keys are written after the base map is built. Any value
        // the base map gave them is replaced by the string form, or by null when the date is
        // missing.
        HashMap<String, Object> data = super.toHashMap();
        data.put("startDate", startDateString());
        data.put("endDate", endDateString());
        System.out.println("Got " + data);
        return data;
    }

    @Override
    public String toJSONString() {
        return new JSONObject(hashmap()).toString();
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    /**
     * Gives the same single-line output as toJSONString, with no indentation.
     */
    @Override
    public String toJSONStringPretty() {
        return toJSONString();
    }
}
