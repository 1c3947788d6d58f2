/*
 * Singleton that holds one authenticated Firebase connection and, for each of five data kinds, at
 * most one live value subscription: a current order, a drop shop's available times, user
 * preferences, order preferences and a driver's location. authenticate must succeed first, because
 * every update and add method returns silently while isFirebaseReady is false. Each add method
 * tears down the previous subscription of its kind, points a reference at a child path and keeps
 * it synced. It then registers a ValueEventListener that converts each snapshot and hands the
 * result to the caller's callback, which is stored in a field. The matching remove method detaches
 * that listener and clears the reference, the listener and the callback together.
 */
package com.brademex.washiocore.network.firebase;

import android.os.Build;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.firebase.client.AuthData;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.objects.Preference;
import com.brademex.washiocore.objects.firebase.Order;
import com.brademex.washiocore.objects.times.AvailableTimes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum FirebaseManager {

    INSTANCE;

    /**
     * Shared Jackson mapper, used here only to rebuild preference lists from the loosely typed
     * maps the Firebase client returns.
     */
    final static ObjectMapper mapper = new ObjectMapper();

    /**
     * Root reference built by authenticate; every path below is resolved against it, so it must
     * exist before any add or update call.
     */
    private Firebase baseRef;

    // order
    private Firebase refCurrentOrder;
    /**
     * Each kind keeps three fields together: the reference it watches, the Firebase-side listener
     * needed to detach it, and the caller's callback. The Firebase listener reads the callback
     * field on every change, so clearing that field stops delivery.
     */
    private ValueEventListener listenerCurrentOrder;
    private CurrentOrderListener currentOrderListener;
    /**
     * Receives the order decoded from the orders node on each change; it is null when the node
     * holds no data.
     */
    public interface CurrentOrderListener {
        public void onCurrentOrderChanged(Order order);
    }

    //drop time
    private Firebase refAvailableTimes;
    private ValueEventListener listenerAvailableTimes;
    private AvailableTimesListener availableTimesListener;
    public interface AvailableTimesListener {
        public void onAvailableTimesChanged(AvailableTimes times);
    }

    //user and order preferences
    private Firebase refUserPreferences;
    private ValueEventListener listenerUserPreferences;
    private UserPreferencesListener userPreferencesListener;
    public interface UserPreferencesListener {
        public void onUserPreferencesChanged(ArrayList<Preference> preferences);
    }

    private Firebase refOrderPreferences;
    private ValueEventListener listenerOrderPreferences;
    private OrderPreferencesListener orderPreferencesListener;
    public interface OrderPreferencesListener {
        public void onOrderPreferencesChanged(ArrayList<Preference> preferences);
    }

    //driver location
    private String driverId;
    private Firebase refDriverLocation;
    private ValueEventListener listenerDriverLocation;
    private DriverLocationListener driverLocationListener;
    /**
     * Called only when both coordinates come out non-zero.
     */
    public interface DriverLocationListener {
        public void onDriverLocationChanged(Double latitude, Double longitude);
    }

    /**
     * Authentication
     */
    private boolean isFirebaseReady = false;
    /**
     * The outcome also sets isFirebaseReady, the flag every other method checks before doing
     * anything.
     */
    public interface AuthenticateListener {
        public void onAuthenticated(boolean result);
    }
    /**
     * Replaces baseRef with a new root reference and signs in with the custom token.
     */
    public void authenticate(AuthenticateListener listener, String authToken) {
        baseRef = new Firebase(ConfigBase.firebaseUrl());

        baseRef.authWithCustomToken(authToken, new Firebase.AuthResultHandler() {
            @Override
            public void onAuthenticated(AuthData authData) {
                // The flag is set before the listener runs, so a callback that adds subscriptions
                // straight away already sees the connection as ready.
                isFirebaseReady = true;
                if(listener != null) listener.onAuthenticated(true);
            }

            @Override
            public void onAuthenticationError(FirebaseError firebaseError) {
                isFirebaseReady = false;
                if(listener != null) listener.onAuthenticated(false);
            }
        });
    }

    /**
     * Signs out only after a successful sign-in; afterwards every add and update call is a no-op
     * until authenticate succeeds again. Subscriptions already registered are not removed here;
     * the remove methods do that.
     */
    public void unauthenticate() {
        if(isFirebaseReady) {
            baseRef.unauth();
            isFirebaseReady = false;
        }
    }

    /**
     * Update Client Device Info
     *
     * @param userId user id
     * @param appVersion app version
     */
    public void updateDeviceInfo(String userId, String appVersion) {
        // Before authentication the write is dropped, not queued.
        if(!isFirebaseReady) return;

        Firebase refDeviceInfo = baseRef.child("users/" + userId);
        refDeviceInfo.keepSynced(true);

        Map<String, String> users = new HashMap<>();
        users.put("deviceType", "android");
        users.put("deviceVersion", Build.MODEL);
        users.put("osVersion", Build.VERSION.RELEASE);
        users.put("appVersion", appVersion);
        users.put("app", "CLIENT_ANDROID");

        // setValue replaces the whole deviceInfo child with these five string fields, so any other
        // field stored there is removed.
        refDeviceInfo.child("deviceInfo").setValue(users);
    }

    /**
     * Current order
     */
    public void addCurrentOrderListener(CurrentOrderListener listener, String orderId) {
        if(!isFirebaseReady) return;

        // Drops any earlier order subscription first, so only one order is watched at a time and
        // the old order's changes stop reaching the callback.
        removeCurrentOrderListener();

        refCurrentOrder = baseRef.child("orders/" + orderId);
        refCurrentOrder.keepSynced(true);

        listenerCurrentOrder = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // The snapshot is decoded only while a callback is stored; changes that arrive
                // while the field is null are ignored.
                if(currentOrderListener != null) {
                    Order item = dataSnapshot.getValue(Order.class);
                    currentOrderListener.onCurrentOrderChanged(item);
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        };

        refCurrentOrder.addValueEventListener(listenerCurrentOrder);
        currentOrderListener = listener;
    }

    /**
     * Can be called when nothing is registered: the null check skips detaching, and all three
     * fields are cleared either way, so a later add starts from a clean state.
     */
    public void removeCurrentOrderListener() {
        if(refCurrentOrder != null && listenerCurrentOrder != null) {
            refCurrentOrder.removeEventListener(listenerCurrentOrder);
        }
        refCurrentOrder = null;
        listenerCurrentOrder = null;
        currentOrderListener = null;
    }

    /**
     * Available times
     */
    public void addAvailableTimesListener(AvailableTimesListener listener, String dropShop) {
        if(!isFirebaseReady) return;

        removeAvailableTimesListener();

        // For dropShop "12" this watches dateTime/availableTimes/12.
        refAvailableTimes = baseRef.child("dateTime/availableTimes/" + dropShop);
        refAvailableTimes.keepSynced(true);

        listenerAvailableTimes = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if(availableTimesListener != null) {
                    AvailableTimes item = dataSnapshot.getValue(AvailableTimes.class);
                    availableTimesListener.onAvailableTimesChanged(item);
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        };

        refAvailableTimes.addValueEventListener(listenerAvailableTimes);
        availableTimesListener = listener;
    }

    /**
     * Same teardown rule as removeCurrentOrderListener.
     */
    public void removeAvailableTimesListener() {
        if(refAvailableTimes != null && listenerAvailableTimes != null) {
            refAvailableTimes.removeEventListener(listenerAvailableTimes);
        }
        refAvailableTimes = null;
        listenerAvailableTimes = null;
        availableTimesListener = null;
    }

    /**
     * User preferences
     */
    public void addUserPreferencesListener(UserPreferencesListener listener, String userId) {
        if(!isFirebaseReady) return;

        removeUserPreferencesListener();

        refUserPreferences = baseRef.child("userPreferences/" + userId);
        refUserPreferences.keepSynced(true);

        listenerUserPreferences = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // The raw value arrives as nested maps and is read untyped, so its items child can
                // be re-parsed with Jackson below.
                Object item = dataSnapshot.getValue();
                if(item != null && userPreferencesListener != null) {

                    // The cast assumes the node is an object, which the Firebase client returns as
                    // a HashMap.
                    HashMap<String, Object> v = (HashMap<String, Object>)item;
                    try {
                        // Round-trips the items child through JSON text so Jackson can walk it as
                        // a tree. For items {"k1":{...},"k2":{...}}, the loop parses both values
                        // in field order into two Preference objects and discards the keys k1 and
                        // k2.
                        String json = mapper.writeValueAsString(v.get("items"));
                        JsonNode rootNode = mapper.readTree(json);
                        Iterator<Map.Entry<String, JsonNode>> fieldsIterator = rootNode.fields();

                        ArrayList<Preference> preferences = new ArrayList<>();

                        while (fieldsIterator.hasNext()) {
                            Map.Entry<String, JsonNode> field = fieldsIterator.next();
                            Preference preference = mapper.readValue(field.getValue().toString(), Preference.class);

                            preferences.add(preference);
                        }

                        // The callback runs only after every entry has parsed; if one entry throws
                        // IOException, the error is logged and the whole update is skipped.
                        userPreferencesListener.onUserPreferencesChanged(preferences);
                    } catch (IOException exc) {
                        Log.e("addUserPreferencesL", "IOException: " + exc.getMessage());
                    }
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        };

        refUserPreferences.addValueEventListener(listenerUserPreferences);
        userPreferencesListener = listener;
    }

    public void removeUserPreferencesListener() {
        if(refUserPreferences != null && listenerUserPreferences != null) {
            refUserPreferences.removeEventListener(listenerUserPreferences);
        }
        refUserPreferences = null;
        listenerUserPreferences = null;
        userPreferencesListener = null;
    }

    /**
     * Order preferences
     */
    public void addOrderPreferencesListener(OrderPreferencesListener listener, String orderId) {
        if(!isFirebaseReady) return;

        removeOrderPreferencesListener();

        // Watches orderPreferences/<orderId> and converts it exactly as user preferences are
        // converted.
        refOrderPreferences = baseRef.child("orderPreferences/" + orderId);
        refOrderPreferences.keepSynced(true);

        listenerOrderPreferences = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Object item = dataSnapshot.getValue();
                if(item != null && orderPreferencesListener != null) {

                    HashMap<String, Object> v = (HashMap<String, Object>)item;
                    try {
                        String json = mapper.writeValueAsString(v.get("items"));
                        JsonNode rootNode = mapper.readTree(json);
                        Iterator<Map.Entry<String, JsonNode>> fieldsIterator = rootNode.fields();

                        ArrayList<Preference> preferences = new ArrayList<>();

                        while (fieldsIterator.hasNext()) {
                            Map.Entry<String, JsonNode> field = fieldsIterator.next();
                            Preference preference = mapper.readValue(field.getValue().toString(), Preference.class);

                            preferences.add(preference);
                        }

                        orderPreferencesListener.onOrderPreferencesChanged(preferences);
                    } catch (IOException exc) {
                        Log.e("addOrderPreferencesL", "IOException: " + exc.getMessage());
                    }
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        };

        refOrderPreferences.addValueEventListener(listenerOrderPreferences);
        orderPreferencesListener = listener;
    }

    public void removeOrderPreferencesListener() {
        if(refOrderPreferences != null && listenerOrderPreferences != null) {
            refOrderPreferences.removeEventListener(listenerOrderPreferences);
        }
        refOrderPreferences = null;
        listenerOrderPreferences = null;
        orderPreferencesListener = null;
    }

    /**
     * DRIVER LOCATION
     */
    public void addDriverLocationListener(DriverLocationListener listener, String driverId) {
        if(!isFirebaseReady) return;

        removeDriverLocationListener();

        // Watches the location child of the driver, drivers/<driverId>/location.
        refDriverLocation = baseRef.child("drivers/" + driverId + "/location");
        refDriverLocation.keepSynced(true);

        listenerDriverLocation = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if(dataSnapshot != null && driverLocationListener != null) {
                    // The cast assumes the location node is an object; an empty node gives null
                    // and is skipped below.
                    HashMap<String, Object> item = (HashMap<String, Object>)dataSnapshot.getValue();

                    if(item != null) {

                        // A coordinate may be stored as text or as a Double. Each starts at 0 and
                        // is parsed or unboxed, while any other type or a missing key leaves it at
                        // 0; a latitude of "40.71" becomes 40.71.
                        Object lat = item.get("latitude");
                        Object lng = item.get("longitude");

                        double latitude = 0;
                        double longitude = 0;

                        if(lat instanceof String) {
                            latitude = Double.parseDouble((String)lat);
                        } else if(lat instanceof Double) {
                            latitude = (Double)lat;
                        }

                        if(lng instanceof String) {
                            longitude = Double.parseDouble((String)lng);
                        } else if(lng instanceof Double) {
                            longitude = (Double)lng;
                        }

                        // A zero in either coordinate is treated as no location and the callback
                        // is skipped, so a position with an exact zero coordinate is never
                        // reported.
                        if(latitude != 0 && longitude != 0) {
                            driverLocationListener.onDriverLocationChanged(latitude, longitude);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        };

        refDriverLocation.addValueEventListener(listenerDriverLocation);
        driverLocationListener = listener;
    }

    /**
     * Same teardown rule as the other remove methods.
     */
    public void removeDriverLocationListener() {
        if(refDriverLocation != null && listenerDriverLocation != null) {
            refDriverLocation.removeEventListener(listenerDriverLocation);
        }
        refDriverLocation = null;
        listenerDriverLocation = null;
        driverLocationListener = null;
    }
}
