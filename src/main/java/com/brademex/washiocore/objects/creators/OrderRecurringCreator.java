/*
 * Request for a recurring order that combines ServiceTimes with an int address id and an int
 * recurrence. The constructor passes the times through roundToHalfHour before storing them. Both
 * hashmap and toJSONString start from serviceTimes.hashmap() and add the two ints, and toString
 * and toJSONStringPretty return the same compact JSON string as toJSONString.
 */
package com.brademex.washiocore.objects.creators;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;
import com.brademex.washiocore.objects.ServiceTimes;
import com.brademex.washiocore.utils.WLog;

import java.util.HashMap;

import org.json.JSONObject;

public class OrderRecurringCreator extends BaseObject {
    public final ServiceTimes serviceTimes;
    public final int addressId;
    public final int recurrence;


    @JsonCreator
    public OrderRecurringCreator(@JsonProperty("serviceTimes") ServiceTimes serviceTimes,
                        @JsonProperty("addressId") int addressId,
                        @JsonProperty("recurrence") int recurrence) {
        // roundToHalfHour runs on the caller's own ServiceTimes object, not a copy, and a null
        // serviceTimes throws NullPointerException here.
        serviceTimes.roundToHalfHour();
        this.serviceTimes = serviceTimes;
        this.addressId = addressId;
        this.recurrence = recurrence;
    }

    public HashMap<String, String> hashmap() {
        // The two ints are added as decimal strings, so addressId 42 becomes "42", and any
        // same-named key from serviceTimes is overwritten.
        HashMap<String, String> result = serviceTimes.hashmap();

        result.put("addressId", Integer.toString(addressId));
        result.put("recurrence", Integer.toString(recurrence));
        return result;
    }

    @Override
    public String toJSONString() {
        JSONObject toReturn = new JSONObject(serviceTimes.hashmap());

        // Any exception from put is logged, and the JSON built so far is still returned, possibly
        // without addressId or recurrence.
        try {
            toReturn.put("addressId", addressId);
            toReturn.put("recurrence", recurrence);
        } catch (Exception e) {
            WLog.Err(e);
        }

        return toReturn.toString();
    }

    /**
     * Delegates to toJSONString, so logging or printing the object shows its compact JSON.
     */
    @Override
    public String toString() {
        return toJSONString();
    }

    /**
     * Returns the same unindented string as toJSONString; no pretty formatting is applied.
     */
    @Override
    public String toJSONStringPretty() {
        return toJSONString();
    }
}
