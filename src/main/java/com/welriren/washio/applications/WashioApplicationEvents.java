/*
 * Each public method names one event and hands its values to event, which writes them as a single
 * info-level line under the WashioEvents tag. None of the methods use their Context parameter.
 */
package com.welriren.washio.applications;

import android.content.Context;
import android.util.Log;

/**
 * The app's analytics events. No analytics service is joined: each event is written to the log.
 */
public final class WashioApplicationEvents {
    private static final String TAG = "WashioEvents";

    private static void event(String name, Object... values) {
        // The name comes first, then each value's string form after a single space; for example,
        // deleteCard with "Visa" and "4242" logs "deleteCard Visa 4242", and a null value prints
        // as null.
        StringBuilder text = new StringBuilder(name);
        for (Object value : values) text.append(' ').append(value);
        Log.i(TAG, text.toString());
    }

    public static void registration(Context context, boolean facebook, long duration, long latency) {
        // The values follow in the order given, for example "registration false 1200 300".
        event("registration", facebook, duration, latency);
    }

    public static void addAddressWithZip(Context context, String zip, long loadTime, long addressTime, boolean isSigningUp) {
        // The zip comes first, then the two times and finally the sign-up flag.
        event("addAddress", zip, loadTime, addressTime, isSigningUp);
    }

    public static void deleteAddress(Context context, String zip) {
        event("deleteAddress", zip);
    }

    public static void addCard(Context context, long duration, long latency, boolean isSigningUp) {
        event("addCard", duration, latency, isSigningUp);
    }

    public static void deleteCard(Context context, String type, String last4) {
        event("deleteCard", type, last4);
    }

    public static void orderCancelled(Context context, String orderId, long duration) {
        event("orderCancelled", orderId, duration);
    }

    public static void orderWasRated(int rating) {
        event("orderRated", rating);
    }

    public static void contactSupport() {
        event("contactSupport");
    }

    public static void viewPrices() {
        event("viewPrices");
    }
}
