/*
 * Holds the list of default tip options, each TipDefault being either a fixed amount or a
 * percentage. The isPercent flag chooses which of amount or percent applies, and the two setters
 * keep that flag in step with the value last set.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TipDefaults implements Serializable {

    /**
     * Null until set or deserialized; the getter returns this same list, so changes made by
     * callers are seen here.
     */
    private ArrayList<TipDefault> tipDefaults;

    public ArrayList<TipDefault> getTipDefaults() {
        return tipDefaults;
    }

    public void setTipDefaults(ArrayList<TipDefault> tipDefaults) {
        this.tipDefaults = tipDefaults;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TipDefault implements Serializable {

        private String id;
        private double amount;
        private int percent;
        @JsonProperty("isPercent")
        private boolean isPercent;
        private String description;
        @JsonProperty("isCustom")
        private boolean isCustom;
        @JsonProperty("isActive")
        private boolean isActive;

        public String getId() {
            return id;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
            // Setting a fixed amount clears the flag, so after setPercent(15) then setAmount(5.0)
            // the tip reads as 5.0 even though percent still holds 15.
            this.isPercent = false;
        }

        public int getPercent() {
            return percent;
        }

        public void setPercent(int percent) {
            this.percent = percent;
            // Marks the tip as a percentage; any earlier amount stays stored, but isPercent tells
            // readers to use percent instead.
            this.isPercent = true;
        }

        public boolean isPercent() {
            return isPercent;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public boolean isCustom() {
            return isCustom;
        }

        public boolean isActive() {
            return isActive;
        }

    }
}
