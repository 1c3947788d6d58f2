/*
 * Holds the server addresses and session tokens as static state shared by the services. init must
 * run first: it keeps the application context, restores both tokens from private preferences, and
 * points Stripe and Firebase authentication at the configured servers. Each URL getter appends a
 * fixed path to the server root. The token setters update memory and preferences together.
 * getRequestQueue builds one Volley queue from the stored context on first use, so it also depends
 * on init having run.
 */
package com.brademex.washiocore;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.firebase.client.Config;
import com.firebase.client.Firebase;

/**
 * Server settings, session tokens and the request queue shared by the services.
 * The server root is the system property "washio.server" (default: the stand-ins on this machine), which also
 * answers for Stripe's card tokens;
 * "washio.firebase" names the realtime server and "washio.stripeKey" the Stripe publishable key.
 */
public class ConfigBase {

    /**
     * Fixed at false; the app's Config copies this value into its own USE_V2_API.
     */
    public static final boolean USE_V2_API = false;

    /**
     * These three values are read once, when the class loads, so changing the system properties
     * later has no effect on them.
     */
    private static final String SERVER = System.getProperty("washio.server", "http://localhost:8088");
    private static final String FIREBASE = System.getProperty("washio.firebase", "http://localhost:8089");
    private static final String STRIPE_KEY = System.getProperty("washio.stripeKey", "pk_test_washio");

    private static final String PREFS = "washio-config";
    private static final String KEY_WASHIO_TOKEN = "washioToken";
    private static final String KEY_FIREBASE_TOKEN = "firebaseToken";

    private static Context context;
    private static RequestQueue requestQueue;
    private static String washioToken;
    private static String firebaseToken;

    public static void init(Context ctx) {
        // The application context outlives any one activity, and save and getRequestQueue both
        // read this field later.
        context = ctx.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A token that was never saved is restored as null.
        washioToken = prefs.getString(KEY_WASHIO_TOKEN, null);
        firebaseToken = prefs.getString(KEY_FIREBASE_TOKEN, null);

        // Stripe's card tokens are made by the server at the root too
        com.stripe.Stripe.overrideApiBase(SERVER);

        // the realtime server is not Firebase's own host, so its authentication server must be named
        Config firebaseConfig = Firebase.getDefaultConfig();
        // The authentication server is changed only while the default config is not frozen; a
        // config that is already frozen keeps the server it had.
        if (!firebaseConfig.isFrozen()) {
            firebaseConfig.setAuthenticationServer(FIREBASE);
        }
    }

    public static String server() {
        return SERVER;
    }

    public static String washioApiV2() {
        return SERVER + "/api/v2/";
    }

    public static String washioApiNewV2() {
        return SERVER + "/v2/";
    }

    public static String washioApiV1() {
        return SERVER + "/api/v1/";
    }

    public static String washioApiClient() {
        return SERVER + "/client/";
    }

    public static String washioApiAdmin() {
        return SERVER + "/admin/";
    }

    public static String googleMapsApi() {
        return SERVER + "/maps/api/";
    }

    public static String s3Bucket(String bucketName) {
        // For a bucket named photos the result is the server root followed by /s3/photos/; the
        // name is inserted as given, with no encoding.
        return SERVER + "/s3/" + bucketName + "/";
    }

    public static String firebaseUrl() {
        return FIREBASE;
    }

    public static String stripePublishableKey() {
        return STRIPE_KEY;
    }

    public static String washioToken() {
        return washioToken;
    }

    public static void setWashioToken(String token) {
        washioToken = token;
        // The field is set before saving, so the new token is returned at once even when init has
        // not run and nothing can be persisted.
        save(KEY_WASHIO_TOKEN, token);
    }

    public static String firebaseToken() {
        return firebaseToken;
    }

    public static void setFirebaseToken(String token) {
        firebaseToken = token;
        save(KEY_FIREBASE_TOKEN, token);
    }

    /**
     * Before init there is no context, so the value is kept in memory only; apply writes the
     * preference asynchronously.
     */
    private static void save(String key, String value) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }

    /**
     * synchronized so that two threads asking at the same moment do not build two queues; the
     * queue is created from the context stored by init.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public static String getVersion(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name gives an empty version string instead of an exception.
            return "";
        }
    }
}
