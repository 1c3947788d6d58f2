/*
 * Immutable JSON-bound entry naming one day a driver prefers, whether the morning is meant, and
 * the rank of this choice among the driver's days.
 */
package com.brademex.washiocore.objects.driver;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class SchedulePreferencesDays extends BaseObject {

    /**
     * The day is a free string, and no set of allowed values is enforced here.
     */
    public final String day;

    /**
     * isMorning is a boxed Boolean, so a missing key stays null and NON_NULL omits it on output.
     * The int ranking reads 0 instead.
     */
    public final Boolean isMorning;

    public final int ranking;

    @JsonCreator
    public SchedulePreferencesDays(
            @JsonProperty("day") String day,
            @JsonProperty("isMorning") Boolean isMorning,
            @JsonProperty("ranking") int ranking) {

        this.day = day;
        this.isMorning = isMorning;
        this.ranking = ranking;
    }
}
