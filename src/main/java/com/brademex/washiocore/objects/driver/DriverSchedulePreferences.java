/*
 * Immutable Jackson model that groups a driver's general schedule settings with two ranked lists,
 * one of preferred days and one of preferred drop shops. The @JsonCreator constructor stores what
 * Jackson passes without copying or checking it, and NON_NULL leaves out any null part when the
 * object is written.
 */
package com.brademex.washiocore.objects.driver;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

import java.util.ArrayList;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class DriverSchedulePreferences extends BaseObject {

    public final SchedulePreferences preferences;

    public final ArrayList<SchedulePreferencesDays> preferencesDays;

    public final ArrayList<SchedulePreferencesDropShops> preferenceDropShops;

    @JsonCreator
    public DriverSchedulePreferences(
            @JsonProperty("preferences") SchedulePreferences preferences,
            @JsonProperty("preferencesDays") ArrayList<SchedulePreferencesDays> preferencesDays,
            @JsonProperty("preferenceDropShops") ArrayList<SchedulePreferencesDropShops> preferenceDropShops) {

        this.preferences = preferences;
        this.preferencesDays = preferencesDays;
        this.preferenceDropShops = preferenceDropShops;
    }
}
