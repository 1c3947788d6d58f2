/*
 * Tag definition that Jackson reads from JSON, with an id, an active flag, a lookup key, a name
 * and a list of tag values, each value being an id and name pair.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderTag {

    private String id;
    /**
     * Named explicitly because the isActive() getter would otherwise expose the property as
     * active.
     */
    @JsonProperty(value = "isActive")
    private boolean isActive;
    private String lookupKey;
    private String name;
    /**
     * Null when the JSON has no tagValues property, so callers must check before iterating.
     */
    private ArrayList<TagValues> tagValues;

    public OrderTag() {
    }

    public String getId() {
        return id;
    }

    public boolean isActive() {
        return isActive;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public String getName() {
        return name;
    }

    public ArrayList<TagValues> getTagValues() {
        return tagValues;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TagValues {

        private String id;
        private String name;

        public TagValues() {
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

}
