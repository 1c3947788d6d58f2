/*
 * Represents one pickup day: its offered pickup times, a default time with its index, and a map
 * from each pickup time to its drop-off choices.
 */
package com.brademex.washiocore.objects.times;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class PickupDay implements Serializable {
    private int defaultIndex;
    private String defaultTime;
    private ArrayList<String> pickupTimesArray;
    /**
     * Starts empty rather than null, so a lookup of an unknown time returns null instead of
     * throwing.
     */
    private HashMap<String, PickupTime> times = new HashMap<>();

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public String getDefaultTime() {
        return defaultTime;
    }

    public ArrayList<String> getPickupTimesArray() {
        return pickupTimesArray;
    }

    public HashMap<String, PickupTime> getTimes() {
        return times;
    }
}
