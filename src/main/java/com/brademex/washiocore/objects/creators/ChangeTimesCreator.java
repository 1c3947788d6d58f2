/*
 * Request body carrying new pickup and dropoff dates and times for an order; all five values are
 * strings filled by Jackson through the annotated constructor.
 */
package com.brademex.washiocore.objects.creators;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

/**
 * Null fields are skipped on serialization, so a change that sets only the pickup pair sends only
 * the orderId and pickup keys.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ChangeTimesCreator extends BaseObject {
    public final String orderId;
    /**
     * Dates and times come as separate strings and are stored unparsed; nothing in this class
     * checks their format or that dropoff follows pickup.
     */
    public final String pickupDate;
    public final String pickupTime;
    public final String dropoffDate;
    public final String dropoffTime;

    @JsonCreator
    public ChangeTimesCreator(@JsonProperty("orderId") String orderId,
                              @JsonProperty("pickupDate") String pickupDate,
                              @JsonProperty("pickupTime") String pickupTime,
                              @JsonProperty("dropoffDate") String dropoffDate,
                              @JsonProperty("dropoffTime") String dropoffTime) {
        this.orderId = orderId;
        this.pickupDate = pickupDate;
        this.pickupTime = pickupTime;
        this.dropoffDate = dropoffDate;
        this.dropoffTime = dropoffTime;
    }
}
