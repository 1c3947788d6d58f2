/*
 * Holds pickup and drop-off choices as a tree keyed by strings: pickup day, then pickup time, then
 * drop-off day, then a list of drop-off times. Jackson fills the top level through the any-setter,
 * one entry per JSON key, and each getter walks the tree by the keys passed in.
 */
package com.brademex.washiocore.objects.times;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class AvailableTimes implements Serializable {
    /**
     * any() returns this map itself, so edits made through it show up here.
     */
    private HashMap<String, PickupDay> other = new HashMap<>();

    @JsonAnyGetter
    public HashMap<String, PickupDay> any() {
        return other;
    }

    @JsonAnySetter
    public void set(String name, PickupDay value) {
        other.put(name, value);
    }

    public ArrayList<String> getPickupDays() {
        ArrayList<String> pickupDays = new ArrayList<>(other.keySet());

        // Sorted as strings: keys "10" and "9" come out as "10", "9".
        Collections.sort(pickupDays);

        return pickupDays;
    }

    public ArrayList<String> getPickupTimes(String day) {
        // The day must be a key; otherwise get returns null and this throws NullPointerException,
        // as do the other lookups below.
        return other.get(day).getPickupTimesArray();
    }

    public String getDefaultPickupTime(String day) {
        return other.get(day).getDefaultTime();
    }

    public int getDefaultPickupTimeIndex(String day) {
        return other.get(day).getDefaultIndex();
    }

    public ArrayList<String> getDropoffDays(String pickupDay, String pickupTime) {
        ArrayList<String> dropoffDays = new ArrayList<>(other.get(pickupDay).getTimes().get(pickupTime).any().keySet());

        Collections.sort(dropoffDays);

        return dropoffDays;
    }

    public ArrayList<String> getDropoffTimes(String pickupDay, String pickupTime, String dropoffDay) {
        return new ArrayList<>(other.get(pickupDay).getTimes().get(pickupTime).any().get(dropoffDay).getDropoffTimesArray());
    }

    public void removePickupTime(String pickupDay, String pickupTime) {
        boolean removeComplete = other.get(pickupDay).getPickupTimesArray().remove(pickupTime);

        // Drop the whole day once its last pickup time is gone
        if(removeComplete && other.get(pickupDay).getPickupTimesArray().size() == 0) {
            other.remove(pickupDay);
        }
    }
}
