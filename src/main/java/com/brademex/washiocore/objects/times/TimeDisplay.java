/*
 * Holds one time of day in four text formats, read by Jackson through the constructor and fixed
 * after that; unlike most classes here it takes no id.
 */
package com.brademex.washiocore.objects.times;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public final class TimeDisplay extends BaseObject {
    public final String standardTime;
    /**
     * TimeDisplaysDeserializer sorts by this string with compareTo, so it must be zero-padded to
     * sort in time order: "09:00" sorts before "13:00", but "9:00" would sort after it.
     */
    public final String militaryTime;
    public final String longTime;
    public final String shortTime;

    @JsonCreator
    public TimeDisplay(@JsonProperty("standardTime") String standardTime,
                       @JsonProperty("militaryTime") String militaryTime,
                       @JsonProperty("longTime") String longTime,
                       @JsonProperty("shortTime") String shortTime) {
        this.standardTime = standardTime;
        this.militaryTime = militaryTime;
        this.longTime = longTime;
        this.shortTime = shortTime;
    }
}
