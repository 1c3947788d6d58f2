/*
 * Maps drop-off day keys to DropoffDay entries for one pickup time; Jackson routes every JSON
 * property through set, and any() returns the map itself for writing and lookups.
 */
package com.brademex.washiocore.objects.times;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.util.HashMap;

public final class PickupTime implements Serializable {
    private  HashMap<String, DropoffDay> other = new HashMap<>();

    @JsonAnyGetter
    public HashMap<String, DropoffDay> any() {
        return other;
    }

    @JsonAnySetter
    public void set(String name, DropoffDay value) {
        other.put(name, value);
    }
}
