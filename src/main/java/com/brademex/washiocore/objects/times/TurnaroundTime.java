/*
 * Describes one turnaround entry for a city: a day with its key and ordinal position, a time, a
 * turnaround amount and the resulting day, plus the city itself and two timestamps kept as text.
 * Jackson builds it once through the annotated constructor, and every field is final.
 */
package com.brademex.washiocore.objects.times;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;
import com.brademex.washiocore.objects.City;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public final class TurnaroundTime extends BaseObject {
    /**
     * cityId and city are read as separate properties, so a payload may carry only one of them;
     * nothing here checks that they agree.
     */
    public final int cityId;
    public final int ordinalValue;
    public final String day;
    public final String dayKey;
    public final String time;
    /**
     * A primitive int, so by Jackson's default an absent turnaroundTime reads as 0, which cannot
     * be told apart from a real zero.
     */
    public final int turnaroundTime;
    public final City city;
    public final String turnaroundDay;
    /**
     * Both timestamps stay raw strings; nothing here parses them.
     */
    public final String createdAt;
    public final String updatedAt;

    @JsonCreator
    public TurnaroundTime(@JsonProperty("id") Integer id,
                          @JsonProperty("cityId") int cityId,
                          @JsonProperty("ordinalValue") int ordinalValue,
                          @JsonProperty("day") String day,
                          @JsonProperty("dayKey") String dayKey,
                          @JsonProperty("time") String time,
                          @JsonProperty("turnaroundTime") int turnaroundTime,
                          @JsonProperty("city") City city,
                          @JsonProperty("turnaroundDay") String turnaroundDay,
                          @JsonProperty("createdAt") String createdAt,
                          @JsonProperty("updatedAt") String updatedAt) {

        super(id);

        this.cityId = cityId;
        this.ordinalValue = ordinalValue;
        this.day = day;
        this.dayKey = dayKey;
        this.time = time;
        this.turnaroundTime = turnaroundTime;
        this.city = city;
        this.turnaroundDay = turnaroundDay;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }
}
