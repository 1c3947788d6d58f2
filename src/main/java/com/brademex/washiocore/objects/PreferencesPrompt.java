/*
 * Prompt definition offering a list of possible response values, each with a short value, a
 * detailed value and an image name; Jackson reads it and skips unknown properties.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PreferencesPrompt {

    private String id;
    private String note;
    private String prompt;
    /**
     * Null, not an empty list, when absent from the JSON.
     */
    private ArrayList<ResponseValue> responseValues;

    public PreferencesPrompt() {

    }

    public String getId() {
        return id;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getNote() {
        return note;
    }

    public ArrayList<ResponseValue> getResponseValues() {
        return responseValues;
    }

    /**
     * Distinct from Preference.ResponseValue: this one has no ordinal but adds detailed text and
     * an image name.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResponseValue {

        private String id;
        private String value;
        private String valueDetailed;
        private String imageName;

        public ResponseValue() {
        }

        public String getId() {
            return id;
        }

        public String getValue() {
            return value;
        }

        public String getValueDetailed() {
            return valueDetailed;
        }

        public String getImageName() {
            return imageName;
        }
    }

}
