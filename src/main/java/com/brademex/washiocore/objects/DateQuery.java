/*
 * Holds a start and end date range read from JSON and turns it into string parameters.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

import org.joda.time.DateTime;

public class DateQuery {
    
    public final DateTime startDate;
    public final DateTime endDate;
    
    @JsonCreator
    public DateQuery(@JsonProperty("startDate") DateTime startDate, @JsonProperty("endDate") DateTime endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }
    
    /**
     * Both dates must be set, since each one is formatted directly. Each date becomes a four-digit
     * year, a two-digit month and a two-digit day joined by hyphens, and its time and zone are
     * dropped.
     */
    public HashMap<String, String> stringHashMap() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("startDate", startDate.toString("YYYY-MM-dd"));
        hashMap.put("endDate", endDate.toString("YYYY-MM-dd"));
        return hashMap;
    }
    
}
