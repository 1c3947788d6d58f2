/*
 * Wraps the scheduling endpoints under the V2 datetime root: time slots, turnaround times,
 * turnaround validation, available times and time displays. Each call builds a URL plus either a
 * query map or a JSON body and returns the pending request promise. Both public available-times
 * variants, and the one-argument zip shortcut, go through one private builder that fills the query
 * map from whichever optional arguments are set.
 */
package com.brademex.washiocore.network;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.base.PromiseRequest;
import com.brademex.washiocore.objects.times.AvailableTimes;
import com.brademex.washiocore.objects.times.TimeDisplays;
import com.brademex.washiocore.objects.times.TurnaroundTime;
import com.brademex.washiocore.objects.times.TurnaroundTimes;
import com.brademex.washiocore.utils.JSONWrapper;
import com.brademex.washiocore.utils.WLog;

import java.util.HashMap;

import org.jdeferred.Promise;
import org.json.JSONObject;

public final class DateTimeService {
    /**
     * Written by name into the format query parameter of the available-times request; a null
     * Format is sent as STANDARD.
     */
    enum Format {
        STANDARD,
        COMPLETE
    }

    public static final String BASE = ConfigBase.washioApiV2() + "datetime/";

    public static final Promise GetTimeSlotsForDay(String day) {
        String url = BASE + "timeSlots/" + day;
        return PromiseRequest.GET(url,String.class);
    }

    public static final Promise GetTurnaroundTimes(String cityLookup,Boolean refreshCache,String format) {
        String url = BASE + "turnaroundTimes/" + cityLookup;
        // Every query value is text, so refreshCache is sent as "true" or "false".
        HashMap<String,String> query = JSONWrapper.toHashMap("refreshCache",Boolean.toString(refreshCache),"format",format);
        return PromiseRequest.GET(url,query,TurnaroundTimes.class);
    }

    public static final Promise UpdateTurnaroundTime(String cityLookup,int id,TurnaroundTime turnaroundTime) {
        String url = BASE + "turnaroundTimes";

        // The body nests the turnaround time's own JSON under turnaroundTime, beside the city and
        // id. If a put throws, the error is only logged and the request is still posted with the
        // fields already set.
        JSONObject obj = new JSONObject();
        try {
            obj.put("cityLookup",cityLookup);
            obj.put("turnaroundTimeId",id);
            obj.put("turnaroundTime", turnaroundTime.toJSON());
        } catch (Exception e) {
            WLog.Err(e);
        }

        return PromiseRequest.POST(url,obj.toString(),TurnaroundTime.class);
    }

    public static final Promise ValidateTurnaround(String zip,String pickupDate,String pickupTime,String dropoffDate,String dropoffTime) {
        String url = BASE + "validateTurnaround";
        HashMap<String,String> query = JSONWrapper.toHashMap(
                "zip", zip,
                "pickupDate", pickupDate,
                "pickupTime", pickupTime,
                "dropoffDate", dropoffDate,
                "dropoffTime", dropoffTime
        );
        return PromiseRequest.GET(url,query,Boolean.class);
    }

    // zip NULLABLE only one query type can be used for each request
    // nextNDays NULLABLE
    // format NULLABLE
    private static final Promise __getAvailableTimes(String dropShopLookup,String zip,Integer nextNDays,boolean includeDisplayInfo,String pickupDate,String pickupTime,Format format,boolean refreshCache) {
        HashMap<String,String> query = new HashMap<>();
        // Only one location key is sent: when both are given, dropShopLookup wins and zip is
        // dropped. When neither is given, the query starts empty and carries no location.
        if(dropShopLookup == null && zip == null) {
            // illegal state
            WLog.Debug("Null dropShopLookup & zip");
        } else if(dropShopLookup != null) {
            query = JSONWrapper.toHashMap("dropShopLookup",dropShopLookup);
        } else if(zip != null) {
            query = JSONWrapper.toHashMap("zip",zip);
        }

        // Optional filters are added only when set. For example, nextNDays 5 with
        // includeDisplayInfo true adds nextNDays=5 and includeDisplayInfo=true, while false flags
        // are left out rather than sent as false.
        if(nextNDays != null) {
            query.put("nextNDays",Integer.toString(nextNDays));
        }
        if(includeDisplayInfo) {
            query.put("includeDisplayInfo","true");
        }
        if(pickupDate != null) {
            query.put("pickupDate",pickupDate);
        }
        if(pickupTime != null) {
            query.put("pickupTime",pickupTime);
        }
        // Unlike the optional flags, format is always present in the query.
        query.put("format",format == Format.COMPLETE ? "COMPLETE" : "STANDARD");
        if(refreshCache) {
            query.put("refreshCache","true");
        }

        String url = BASE + "availableTimes/";
        return PromiseRequest.GET(url,query,AvailableTimes.class);
    }

    // nextNDays NULLABLE
    // format NULLABLE
    public static final Promise GetAvailableTimesForDropShop(String dropShopLookup,Integer nextNDays,boolean includeDisplayInfo,String pickupDate,String pickupTime,Format format,boolean refreshCache) {
        return __getAvailableTimes(dropShopLookup,null,nextNDays,includeDisplayInfo,pickupDate,pickupTime,format,refreshCache);
    }

    // nextNDays NULLABLE
    // format NULLABLE
    public static final Promise GetAvailableTimesForZip(String zip,Integer nextNDays,boolean includeDisplayInfo,String pickupDate,String pickupTime,Format format,boolean refreshCache) {
        return __getAvailableTimes(null,zip,nextNDays,includeDisplayInfo,pickupDate,pickupTime,format,refreshCache);
    }

    /**
     * Convenience form for zip lookups with no day limit, no display info, no pickup constraint
     * and STANDARD format.
     */
    public static final Promise GetAvailableTimesForZip(String zip) {
        return GetAvailableTimesForZip(zip,null,false,null,null,null,true); // TODO: figure out how to not refresh cache by default
    }

    public static final Promise GetTimeDisplays() {
        String url = BASE + "timeDisplays";
        return PromiseRequest.GET(url,TimeDisplays.class);
    }
}
