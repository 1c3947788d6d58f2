/*
 * Immutable JSON-bound pair linking a drop shop id to the rank a driver gives it.
 * DriverSchedulePreferences holds a list of these.
 */
package com.brademex.washiocore.objects.driver;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class SchedulePreferencesDropShops extends BaseObject {

    public final int dropShopId;

    /**
     * Both fields are primitives, so an absent key becomes 0. A zero id or rank may mean the key
     * was missing.
     */
    public final int ranking;

    @JsonCreator
    public SchedulePreferencesDropShops(
            @JsonProperty("dropShopId") int dropShopId,
            @JsonProperty("ranking") int ranking) {

        this.dropShopId = dropShopId;
        this.ranking = ranking;
    }
}
