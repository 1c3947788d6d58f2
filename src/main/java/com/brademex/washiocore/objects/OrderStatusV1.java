/*
 * Getter-only status shape that Jackson fills through the no-argument constructor and the private
 * fields, ignoring unknown properties; once built, its values can't be changed. Compared with
 * OrderStatus, it keeps the id as text, names its lookup key statusLookup, uses primitive flags
 * and adds a driver-dropoff flag.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class OrderStatusV1 {

    private String id;
    private String status;
    private String statusClient;
    private String statusLookup;
    /**
     * Primitive numbers and flags read as 0 or false when the JSON omits them, so an absent value
     * can't be told apart from an explicit false or zero.
     */
    private int ordinalValue;
    private int ordinalValueClient;
    /**
     * The explicit names are needed because getters named isSms() and so on would otherwise make
     * Jackson see properties called sms, email and the like instead of isSms.
     */
    @JsonProperty("isSms")
    private boolean isSms;
    @JsonProperty("isEmail")
    private boolean isEmail;
    @JsonProperty("isInternalOnly")
    private boolean isInternalOnly;
    @JsonProperty("isComplete")
    private boolean isComplete;
    @JsonProperty("isManuallyChangeable")
    private boolean isManuallyChangeable;
    @JsonProperty("isClientPickup")
    private boolean isClientPickup;
    @JsonProperty("isDriverPickup")
    private boolean isDriverPickup;
    @JsonProperty("isDriverDropoff")
    private boolean isDriverDropoff;
    @JsonProperty("isPreauthorization")
    private boolean isPreauthorization;

    public OrderStatusV1() {
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusClient() {
        return statusClient;
    }

    public String getStatusLookup() {
        return statusLookup;
    }

    public int getOrdinalValue() {
        return ordinalValue;
    }

    public int getOrdinalValueClient() {
        return ordinalValueClient;
    }

    public boolean isSms() {
        return isSms;
    }

    public boolean isEmail() {
        return isEmail;
    }

    public boolean isInternalOnly() {
        return isInternalOnly;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public boolean isManuallyChangeable() {
        return isManuallyChangeable;
    }

    public boolean isClientPickup() {
        return isClientPickup;
    }

    public boolean isDriverPickup() {
        return isDriverPickup;
    }

    public boolean isDriverDropoff() {
        return isDriverDropoff;
    }

    public boolean isPreauthorization() {
        return isPreauthorization;
    }
}
