/*
 * Logs messages at four levels and returns a promise for each call. Debug messages go only to the
 * local log: Android's Log on a device, stdout elsewhere. The other levels also log a passed
 * exception locally. They then POST a JSON body to the admin API under log/ plus the level. The
 * body holds the message, a fixed client name, and a data object with user, app version and device
 * fields.
 */
package com.brademex.washiocore.utils;

import android.util.Log;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.base.PromiseRequest;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logging API
 */
public final class WLog {
    public static final String LOG_ERROR = "error";
    public static final String LOG_WARN = "warn";
    public static final String LOG_INFO = "info";
    public static final String LOG_DEBUG = "debug";

    private static final String LOG_CLIENT = "Android Driver";

    private static final Promise __postLog(String level, String message, JSONObject logData, Exception err) {

        Promise p = null;
        // The runtime name tells a device run from a plain JVM run, which prints to stdout instead
        // of Android's Log.
        Boolean isAndroid = System.getProperty("java.runtime.name").equalsIgnoreCase("Android Runtime");

        // The promise returned on this path is never resolved or rejected, so callbacks attached
        // to it don't fire.
        if (level.equals(LOG_DEBUG)) {
            if (isAndroid)
                Log.d("DEBUG", message);
            else
                System.out.println(message);
            //noinspection unchecked
            p = new DeferredObject().promise();
        } else {

            // LocalExceptionLogging
            if (err != null) {
                // Both the tag and the location field come from the topmost stack frame of the
                // exception.
                String logTag = err.getStackTrace()[0].getClassName();

                if (!isAndroid)
                    System.out.println(err.getMessage());
                else {
                    // Only the three named levels reach Log; any other level string logs nothing
                    // locally.
                    if (level.equals(LOG_ERROR))
                        Log.e(logTag, String.valueOf(err.getMessage()));
                    else if (level.equals(LOG_WARN))
                        Log.w(logTag, String.valueOf(err.getMessage()));
                    else if (level.equals(LOG_INFO))
                        Log.i(logTag, String.valueOf(err.getMessage()));
                }
            }

            // Exception Reporting

            if (message == null && err != null)
                message = err.getMessage();

            // Add user data, device information, location to message

            String url = ConfigBase.washioApiAdmin() + "log/" + level;
            int userId = 123; //TODO:  actual userID from member
            String appVersion = "TODO";

            // Every public method passes null here, so each call builds a fresh data object.
            if (logData == null)
                logData = new JSONObject();
            try {
                logData.put("userId", userId);
                logData.put("firstName", "Alex"); //TODO: actual first name from object
                logData.put("lastName", "Sample"); //TODO: actual last name from object
                logData.put("appVersion", appVersion);
                logData.put("deviceType", isAndroid ? "Android" : "ANDROID TEST");

                if (err != null)
                    logData.put("location", err.getStackTrace()[0].getClassName() + "/" + err.getStackTrace()[0].getMethodName());
            }
            catch(JSONException e) {
                Log.e("WLog", e.getMessage());
            }

            JSONObject body = new JSONObject();
            try {
                // org.json drops a key that is put with a null value, so a missing message leaves
                // the field out of the body.
                body.put("message", message);
                body.put("client", LOG_CLIENT);
                body.put("data", logData);
            }
            catch (JSONException e) {
                Log.e("WLog", e.getMessage());
            }

            // The request's promise is returned as-is for callers to chain on.
            p = PromiseRequest.POST(url, body.toString());
        }

        return p;
    }

    /**
     * With no message given, the exception's own message is sent as the message.
     */
    public static final Promise Err(Exception err) {
        return __postLog(LOG_ERROR, null, null, err);
    }

    public static final Promise Err(Exception err, String msg) {
        return __postLog(LOG_ERROR, msg, null, err);
    }

    public static final Promise Warn(Exception err, String msg) {
        return __postLog(LOG_WARN, msg, null, err);
    }

    /**
     * With no exception, nothing is logged locally; only the POST happens.
     */
    public static final Promise Warn(String msg) {
        return __postLog(LOG_WARN, msg, null, null);
    }

    public static final Promise Info(String msg) {
        return __postLog(LOG_INFO, msg, null, null);
    }

    public static final Promise Info(Exception err, String msg) {
        return __postLog(LOG_INFO, msg, null, err);
    }

    public static final Promise Debug(String msg) {
        return __postLog(LOG_DEBUG, msg, null, null);
    }
}
