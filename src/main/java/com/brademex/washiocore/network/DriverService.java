/*
 * Builds driver requests against the V2 drivers root and returns the pending request promise. It
 * covers listing drivers by city, finding a driver's location at a given moment, checking a driver
 * in or out, and reading or saving schedules and schedule preferences.
 */
package com.brademex.washiocore.network;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.base.PromiseRequest;
import com.brademex.washiocore.objects.LatLng;
import com.brademex.washiocore.objects.User;
import com.brademex.washiocore.objects.driver.DriverSchedulePreferences;
import com.brademex.washiocore.utils.JSONWrapper;

import java.util.HashMap;

import org.jdeferred.Promise;
import org.joda.time.DateTime;

public final class DriverService {
    public static final String BASE = ConfigBase.washioApiV2() + "drivers/";

    public static final Promise GetDriversByCityLookup(String cityLookup) {
        String url = ConfigBase.washioApiV2() + "drivers/bycity/" + cityLookup;
        return PromiseRequest.GET(url,User.class);
    }

    public static final Promise GetDriversByCityId(int cityId) {
        // Same address as BASE plus the id, spelled out from the V2 root.
        String url = ConfigBase.washioApiV2() + "drivers/" + Integer.toString(cityId);
        return PromiseRequest.GET(url,User.class);
    }

    public static final Promise GetLocation(int driversId,DateTime dateTime) {
        String url = BASE + "location";
        // Joda's toDateTimeISO switches the value to the ISO chronology, so toString yields an ISO
        // 8601 timestamp with offset, which is sent as the dateTime query value.
        HashMap<String,String> query = JSONWrapper.toHashMap(
                "driversId", Integer.toString(driversId),
                "dateTime", dateTime.toDateTimeISO().toString()
        );
        return PromiseRequest.GET(url,query,LatLng.class);
    }

    public static final Promise Checkin(int driversId) {
        String url = BASE + "checkin/" + Integer.toString(driversId);
        // Check-in and check-out are PUTs with no body that differ only in the path segment.
        return PromiseRequest.PUT(url);
    }

    public static final Promise Checkout(int driversId) {
        String url = BASE + "checkout/" + Integer.toString(driversId);
        return PromiseRequest.PUT(url);
    }

    public static final Promise GetSchedule(int driversId) {
        String url = BASE + "schedule/" + Integer.toString(driversId);
        return PromiseRequest.GET(url,Object.class);
    }

    public static final Promise GetSchedulePreferences(int driverId,DateTime startDate) {
        String url = ConfigBase.washioApiV2() + "drivers/schedule/preferences/" + Integer.toString(driverId);
        HashMap<String,String> query = new HashMap<>();
        // This URL is the same one SaveSchedulePreferences uses. Reading is a GET filtered by
        // startDate; writing is a POST of the preferences JSON that expects an Integer result.
        query.put("startDate",startDate.toDateTimeISO().toString());
        return PromiseRequest.GET(url,query,Object.class);
    }

    public static final Promise SaveSchedulePreferences(int driverId,DriverSchedulePreferences prefs) {
        String url = ConfigBase.washioApiV2() + "drivers/schedule/preferences/" + Integer.toString(driverId);
        return PromiseRequest.POST(url,prefs.toJSONString(),Integer.class);
    }
}
