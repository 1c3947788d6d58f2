/*
 * Bean-style holder that Jackson fills through the no-argument constructor and the setter,
 * ignoring unknown properties.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderPreferencesPrompts {

    /**
     * Stays null until the setter runs, for example when the JSON has no preferencesPrompts
     * property.
     */
    private ArrayList<PreferencesPrompt> preferencesPrompts;

    public OrderPreferencesPrompts() {
    }

    public ArrayList<PreferencesPrompt> getPreferencesPrompts() {
        return preferencesPrompts;
    }

    public void setPreferencesPrompts(ArrayList<PreferencesPrompt> preferencesPrompts) {
        this.preferencesPrompts = preferencesPrompts;
    }

}
