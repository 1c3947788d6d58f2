/*
 * Groups turnaround entries under one time, given both as a raw value and as display text; unlike
 * TurnaroundTime it passes no id to its superclass.
 */
package com.brademex.washiocore.objects.times;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

import java.util.ArrayList;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public final class TurnaroundTimes extends BaseObject {
    public final String time;
    public final String timeDisplay;
    /**
     * Kept as given, and null when the key is absent.
     */
    public final ArrayList<TurnaroundTime> turnaroundTimes;

    @JsonCreator
    public TurnaroundTimes(@JsonProperty("time") String time,
                          @JsonProperty("timeDisplay") String timeDisplay,
                          @JsonProperty("turnaroundTimes") ArrayList<TurnaroundTime> turnaroundTimes){

        this.time = time;
        this.timeDisplay = timeDisplay;
        this.turnaroundTimes = turnaroundTimes;
    }

}
