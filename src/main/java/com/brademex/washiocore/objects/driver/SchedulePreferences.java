/*
 * Immutable JSON-bound set of a driver's general schedule limits: preferred and maximum shift
 * counts, three ranked area choices given as ids, and free-text notes. The constructor stores each
 * value unchecked. Nothing here keeps the preferred count within the maximum or makes the three
 * area ids differ.
 */
package com.brademex.washiocore.objects.driver;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class SchedulePreferences extends BaseObject {

    public final int shiftCountsPreferred;

    public final int shiftCountsMaximum;

    /**
     * The area choices are plain int ids. A choice missing from the JSON reads as 0, because
     * Jackson fills absent primitives with zero.
     */
    public final int firstChoiceAreaId;

    public final int secondChoiceAreaId;

    public final int thirdChoiceAreaId;

    public final String notes;

    /**
     * No id is read and there is no super call, so the implicit no-argument BaseObject constructor
     * runs.
     */
    @JsonCreator
    public SchedulePreferences(
            @JsonProperty("shiftCountsPreferred") int shiftCountsPreferred,
            @JsonProperty("shiftCountsMaximum") int shiftCountsMaximum,
            @JsonProperty("firstChoiceAreaId") int firstChoiceAreaId,
            @JsonProperty("secondChoiceAreaId") int secondChoiceAreaId,
            @JsonProperty("thirdChoiceAreaId") int thirdChoiceAreaId,
            @JsonProperty("notes") String notes) {

        this.shiftCountsPreferred = shiftCountsPreferred;
        this.shiftCountsMaximum = shiftCountsMaximum;
        this.firstChoiceAreaId = firstChoiceAreaId;
        this.secondChoiceAreaId = secondChoiceAreaId;
        this.thirdChoiceAreaId = thirdChoiceAreaId;
        this.notes = notes;
    }
}
