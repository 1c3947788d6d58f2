/*
 * Exposes the drop-off times for one drop-off day with a default time and its index; with no
 * constructor or setter, the fields keep the values they were read with.
 */
package com.brademex.washiocore.objects.times;

import java.io.Serializable;
import java.util.ArrayList;

public final class DropoffDay implements Serializable {
    private int defaultIndex;
    private String defaultTime;
    private ArrayList<String> dropoffTimesArray;

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public String getDefaultTime() {
        return defaultTime;
    }

    public ArrayList<String> getDropoffTimesArray() {
        return dropoffTimesArray;
    }
}
