/*
 * Order status record that Jackson builds through the annotated constructor, carrying display
 * texts, a lookup key, a set of nullable flags and two ordinal numbers. Unlike the other records,
 * its fields are public and non-final, and setters let callers change them after construction, so
 * any holder of a reference sees those changes. It is Serializable, so it can travel inside a
 * serialized Order.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class OrderStatus extends BaseObject implements Serializable {

    /**
     * These fields are public as well as settable, so they can be written directly, bypassing the
     * setters.
     */
    public String status;
	public String statusClient;
	public String lookupKey;
	/**
	 * Boxed so an absent JSON flag stays null; the getters below return these as they are, so
	 * unboxing them without a null check can throw.
	 */
	public Boolean isSms;
	public Boolean isEmail;
	public Boolean isDriverPickup;
	public Boolean isClientPickup;
	public Boolean isInternalOnly;
	public Boolean isManuallyChangeable;
	public Boolean isPreauthorization;
    public Boolean isComplete;
    /**
     * Primitive, so an absent ordinal arrives as 0, and with NON_NULL both are always written.
     */
    public int ordinalValue;
    public int ordinalValueClient;

    /**
     * Jackson matches each JSON property by the name in its annotation, not by position, so the
     * property order in the JSON doesn't matter.
     */
    @JsonCreator
	public OrderStatus(
            @JsonProperty("id") final int id,
            @JsonProperty("status") final String status,
            @JsonProperty("statusClient") final String statusClient,
            @JsonProperty("lookupKey") final String lookupKey,
            @JsonProperty("isSms") final Boolean isSms,
            @JsonProperty("isEmail") final Boolean isEmail,
            @JsonProperty("isDriverPickup") final Boolean isDriverPickup,
            @JsonProperty("isClientPickup") final Boolean isClientPickup,
            @JsonProperty("isInternalOnly") final Boolean isInternalOnly,
            @JsonProperty("isManuallyChangeable") final Boolean isManuallyChangeable,
            @JsonProperty("isPreauthorization") final Boolean isPreauthorization,
            @JsonProperty("isComplete") final Boolean isComplete,
            @JsonProperty("ordinalValue") final int ordinalValue,
            @JsonProperty("ordinalValueClient") final int ordinalValueClient
    ) {
        // Hands the numeric id to the base class, and getId reads it back from there.
        super(id);
        this.status = status;
        this.statusClient = statusClient;
        this.lookupKey = lookupKey;
        this.isSms = isSms;
        this.isEmail = isEmail;
        this.isDriverPickup = isDriverPickup;
        this.isClientPickup = isClientPickup;
        this.isInternalOnly = isInternalOnly;
        this.isManuallyChangeable = isManuallyChangeable;
        this.isPreauthorization = isPreauthorization;
        this.isComplete = isComplete;
        this.ordinalValue = ordinalValue;
        this.ordinalValueClient = ordinalValueClient;
    }

    /**
     * Returns the numeric id as decimal text, so id 12 gives "12" and id -3 gives "-3".
     */
    public String getId() {
        return Integer.toString(id);
    }

    public String getStatus() {
        return status;
    }

    /**
     * The text setters replace values with no checks, and null is accepted.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusClient() {
        return statusClient;
    }

    public void setStatusClient(String statusClient) {
        this.statusClient = statusClient;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public int getOrdinalValue() {
        return ordinalValue;
    }

    public void setOrdinalValue(int ordinalValue) {
        this.ordinalValue = ordinalValue;
    }

    public int getOrdinalValueClient() {
        return ordinalValueClient;
    }

    public void setOrdinalValueClient(int ordinalValueClient) {
        this.ordinalValueClient = ordinalValueClient;
    }

    public Boolean getIsSms() {
        return isSms;
    }

    /**
     * Takes a primitive boolean that autoboxes into the field, so once a flag is set, no setter
     * can return it to null.
     */
    public void setIsSms(boolean isSms) {
        this.isSms = isSms;
    }

    public Boolean getIsEmail() {
        return isEmail;
    }

    public void setIsEmail(boolean isEmail) {
        this.isEmail = isEmail;
    }

    public Boolean getIsInternalOnly() {
        return isInternalOnly;
    }

    public void setIsInternalOnly(boolean isInternalOnly) {
        this.isInternalOnly = isInternalOnly;
    }

    public Boolean getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public Boolean getIsManuallyChangeable() {
        return isManuallyChangeable;
    }

    public void setIsManuallyChangeable(boolean isManuallyChangeable) {
        this.isManuallyChangeable = isManuallyChangeable;
    }

    public Boolean getIsClientPickup() {
        return isClientPickup;
    }

    public void setIsClientPickup(boolean isClientPickup) {
        this.isClientPickup = isClientPickup;
    }

    public Boolean getIsDriverPickup() {
        return isDriverPickup;
    }

    public void setIsDriverPickup(boolean isDriverPickup) {
        this.isDriverPickup = isDriverPickup;
    }

    public Boolean getIsPreauthorization() {
        return isPreauthorization;
    }

    public void setIsPreauthorization(boolean isPreauthorization) {
        this.isPreauthorization = isPreauthorization;
    }

}
