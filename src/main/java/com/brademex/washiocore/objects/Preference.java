/*
 * Serializable preference pairing a prompt with the chosen response, ordered by the prompt's
 * ordinal value so that a list of preferences can be sorted into prompt order.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Preference implements Serializable, Comparable {

    private String id;
    private Prompt prompt;
    private ResponseValue responseValue;

    public Preference() {
    }

    public String getId() {
        return id;
    }

    public Prompt getPrompt() {
        return prompt;
    }

    public ResponseValue getResponseValue() {
        return responseValue;
    }

    // - Comparable Methods

    @Override
    public int compareTo(Object another) {
        // The raw Comparable lets any object through, but the cast throws ClassCastException for a
        // non-Preference and NullPointerException for null.
        if (getPrompt() != null && ((Preference) another).getPrompt() != null) {
            // Sorts in ascending order: prompt ordinals 2 and 5 give a negative result, so the
            // first one sorts earlier.
            return Integer.compare(getPrompt().getOrdinalValue(), ((Preference) another).getPrompt().getOrdinalValue());
        } else {
            // When either side lacks a prompt, the pair is reported as equal rather than throwing.
            return 0;
        }
    }

    // - Inner Class

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResponseValue implements Serializable {

        private String id;
        private String value;
        private int ordinalValue;

        public ResponseValue() {
        }

        public String getId() {
            return id;
        }

        public String getValue() {
            return value;
        }

        public int getOrdinalValue() {
            return ordinalValue;
        }
    }

    /**
     * Its ordinalValue is the only field compareTo reads; when it is missing from the JSON it
     * becomes 0 and sorts ahead of positive ordinals.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Prompt implements Serializable {

        private String id;
        private int ordinalValue;
        private String note;
        private String prompt;

        public Prompt() {
        }

        public int getOrdinalValue() {
            return ordinalValue;
        }

        public String getNote() {
            return note;
        }

        public String getId() {
            return id;
        }

        public String getPrompt() {
            return prompt;
        }
    }
}
