/*
 * Wraps a list of TimeDisplay entries; reading JSON goes through TimeDisplaysDeserializer instead
 * of the annotated constructor, so the list arrives sorted by military time.
 */
package com.brademex.washiocore.objects.times;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.brademex.washiocore.objects.BaseObject;

import java.util.ArrayList;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonDeserialize(using = TimeDisplaysDeserializer.class)
public final class TimeDisplays extends BaseObject {
    public final ArrayList<TimeDisplay> timeDisplays;

    @JsonCreator
    public TimeDisplays(@JsonProperty("timeDisplays") ArrayList<TimeDisplay> timeDisplays) {
        // Stores the list reference as given, so the deserializer's sorted list is the one kept.
        this.timeDisplays = timeDisplays;
    }
}
