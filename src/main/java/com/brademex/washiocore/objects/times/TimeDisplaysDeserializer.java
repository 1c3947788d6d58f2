/*
 * Turns a JSON value into a TimeDisplays: the parser's codec reads the whole value into a tree,
 * BaseObject.parseSpecialArray converts that tree into TimeDisplay objects, and the list is sorted
 * before it is wrapped.
 */
package com.brademex.washiocore.objects.times;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.brademex.washiocore.objects.BaseObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

final class TimeDisplaysDeserializer extends JsonDeserializer<TimeDisplays> {
    @Override
    public TimeDisplays deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {

        ObjectCodec oc = jp.getCodec();
        JsonNode node = oc.readTree(jp);

        ArrayList<TimeDisplay> times = BaseObject.parseSpecialArray(node, TimeDisplay.class);

        // Order the displays chronologically by their 24-hour time
        Collections.sort(times, (timeDisplay, timeDisplay2) -> timeDisplay.militaryTime.compareTo(timeDisplay2.militaryTime));

        // Collections.sort is stable, so entries with equal militaryTime strings keep the order
        // parseSpecialArray gave them.
        return new TimeDisplays(times);
    }
}
