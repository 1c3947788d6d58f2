/*
 * Holds app-wide session state behind one lazily created instance. That state is a shared Volley
 * request queue, a Jackson mapper, the cached signed-in user and address list, and a static
 * availability flag. The signed-in user is kept in memory and mirrored to the private MNT_WASHIO
 * preferences file, so id and email getters answer from memory first and fall back to the stored
 * values. The name, email, phone and Stripe getters pick the cached user or the Parse current user
 * according to Config.USE_V2_API. Login status is read from the pref field, and both logout and a
 * failed login check start LandingActivity.
 */
package com.welriren.washio.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.brademex.washiocore.objects.Addresses;
import com.brademex.washiocore.objects.User;
import com.welriren.washio.activities.LandingActivity;
import com.welriren.washio.applications.Config;
import com.parse.ParseUser;

import java.util.ArrayList;

public class SessionManager {

    SharedPreferences pref;

    // Context
    Context mContext;

    // Shared preferences file name
    private static final String PREF_NAME = "WashioClient";

    /**
     * Keys in the MNT_WASHIO file; setUser(Context, User) writes the user id under this key as an
     * int, while setUser(Context, String, String) writes it as a string.
     */
    private static final String SHARED_PREFERENCES_EMAIL = "email";
    private static final String SHARED_PREFERENCES_USER_ID = "userid";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";

    /**
     * The single shared instance, created by the first getSessionManager call.
     */
    private static SessionManager mSessionManager;

    // Constructor
    private SessionManager() {
    }

    /**
     * Every call after the first returns the same object, so the cached user, queue and mapper are
     * shared by all callers.
     */
    public static SessionManager getSessionManager() {
        if (mSessionManager == null) {
            mSessionManager = new SessionManager();
        }
        return mSessionManager;
    }

    private RequestQueue requestQueue;
    /**
     * Built from the application context so the queue does not hold on to an Activity; once it
     * exists, the context passed on later calls is ignored.
     */
    public RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    private ObjectMapper mapper;

    /**
     * One mapper, created on first request, reused by every caller.
     */
    public ObjectMapper getObjectMapper() {
        if (mapper == null) {
            mapper = new ObjectMapper();
        }
        return mapper;
    }

    /**
     * Check login method wil check user login status If false it will redirect
     * user to login page Else won't do anything
     */
    public boolean checkLogin() {
        // Returns true only when the user was not logged in and LandingActivity has been started;
        // false means nothing was done.
        boolean result = false;
        // Check login status
        if (!this.isLoggedIn()) {
            result = true;
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(mContext, LandingActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Staring Login Activity
            mContext.startActivity(i);
        }
        return result;
    }

    /**
     * Clear session details
     */
    public void logoutUser() {
        // Clearing all data from Shared Preferences
        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in this preferences file, including the login flag, so isLoggedIn
        // returns false afterwards; apply writes in the background. The in-memory user and
        // addresses are not reset here.
        editor.clear();
        editor.apply();

        // After logout redirect user to Loing Activity
        Intent intent = new Intent(mContext, LandingActivity.class);
        // Closing all the Activities
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Login Activity
        mContext.startActivity(intent);
    }

    /**
     * Quick check for login
     **/
    // Get Login State
    public boolean isLoggedIn() {
        // Defaults to false when the flag was never written.
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * Set by setUser(Context, User); while it is null, the id and email getters fall back to the
     * values stored in MNT_WASHIO.
     */
    private User user;
    /**
     * Set by the string overload of setUser and read by getUserIdStr.
     */
    private String userIdStr;
    private ArrayList<Addresses> addresses;
    /**
     * Static, so it is held by the class rather than the instance; written by setWashioNowAvaiable
     * and read by isWashioNowAvailable.
     */
    private static boolean washioNowAvailable;

    /**
     * Prefers the cached user's id; otherwise returns the stored int, which is 0 when nothing was
     * stored or after setUser(context, null).
     */
    public int getUserId(Context context) {
        if (user == null) {
            SharedPreferences prefs = context.getSharedPreferences("MNT_WASHIO", Context.MODE_PRIVATE);
            return prefs.getInt(SHARED_PREFERENCES_USER_ID, 0);
        } else {
            return user.id;
        }
    }

    public void setUser(Context context, User user) {
        this.user = user;
        SharedPreferences prefs = context.getSharedPreferences("MNT_WASHIO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // A null user resets the stored id to 0 but leaves the last email in place, so
        // getLastEmail can still return it.
        if (user != null) {
            editor.putInt(SHARED_PREFERENCES_USER_ID, user.id);
            editor.putString(SHARED_PREFERENCES_EMAIL, user.email);
        } else {
            editor.putInt(SHARED_PREFERENCES_USER_ID, 0);
        }
        editor.apply();
    }

    public String getUserIdStr(Context context) {
        // isEmpty treats null and "" alike, so an unset field falls through to the stored string,
        // or "" if none was stored.
        if (TextUtils.isEmpty(userIdStr)) {
            SharedPreferences prefs = context.getSharedPreferences("MNT_WASHIO", Context.MODE_PRIVATE);
            return prefs.getString(SHARED_PREFERENCES_USER_ID, "");
        } else {
            return userIdStr;
        }
    }

    public void setUser(Context context, String userId, String email) {
        this.userIdStr = userId;
        SharedPreferences prefs = context.getSharedPreferences("MNT_WASHIO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // An empty or null id stores "" and keeps the previously stored email.
        if (!TextUtils.isEmpty(userId)) {
            editor.putString(SHARED_PREFERENCES_USER_ID, userId);
            editor.putString(SHARED_PREFERENCES_EMAIL, email);
        } else {
            editor.putString(SHARED_PREFERENCES_USER_ID, "");
        }
        editor.apply();
    }

    /**
     * The list is kept as passed, and getAddresses hands back that same list.
     */
    public void setAddresses(ArrayList<Addresses> addresses) {
        this.addresses = addresses;
    }

    public ArrayList<Addresses> getAddresses() {
        return addresses;
    }

    /**
     * Returns the cached user's email when a user is set, even if that email is null; otherwise it
     * returns the email last stored by either setUser overload, or "" if none was stored.
     */
    public String getLastEmail(Context context) {
        if (user != null) {
            return user.email;
        } else {
            SharedPreferences prefs = context.getSharedPreferences("MNT_WASHIO", Context.MODE_PRIVATE);
            return prefs.getString(SHARED_PREFERENCES_EMAIL, "");
        }
    }

    public String getFirstName() {
        // With the V2 flag set, the value comes from the cached user, or "" when there is none;
        // otherwise it is the first_name field of the Parse current user.
        if (Config.USE_V2_API) {
            if (user != null) {
                return user.firstName;
            }
            return "";
        } else {
            return ParseUser.getCurrentUser().getString("first_name");
        }
    }

    public String getLastName() {
        if (Config.USE_V2_API) {
            if (user != null) {
                return user.lastName;
            }
            return "";
        } else {
            return ParseUser.getCurrentUser().getString("last_name");
        }
    }

    public String getEmail() {
        if (Config.USE_V2_API) {
            if (user != null) {
                return user.email;
            }
            return "";
        } else {
            return ParseUser.getCurrentUser().getEmail();
        }
    }

    public String getPhone() {
        if (Config.USE_V2_API) {
            if (user != null) {
                return user.phone;
            }
            return "";
        } else {
            return ParseUser.getCurrentUser().getString("phone");
        }
    }

    /**
     * Unlike the other profile getters, this ignores Config.USE_V2_API and reads only the cached
     * user.
     */
    public String getCoupon() {
        if (user != null) {
            return user.couponCode;
        }
        return "";
    }

    public String getStripeId() {
        // Same source choice as the other profile getters, with the Parse field named stripeId.
        if (Config.USE_V2_API) {
            if (user != null) {
                return user.stripeId;
            }
            return "";
        } else {
            return ParseUser.getCurrentUser().getString("stripeId");
        }
    }

    public boolean isWashioNowAvailable() {
        return washioNowAvailable;
    }

    public void setWashioNowAvaiable(boolean available) {
        washioNowAvailable = available;
    }
}
