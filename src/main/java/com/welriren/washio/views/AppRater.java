/*
 * Shows a three-button rating dialog unless a stored flag says not to. Rating and declining both
 * set that flag in the "apprater" preferences. The remind-later button has no listener, so it only
 * closes the dialog and the next call asks again. The rate button opens the store app first and
 * falls back to the store's web page when no app handles the market link.
 */
package com.welriren.washio.views;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.welriren.washio.R;

/** Asks a happy customer to rate the app in the store, until they rate it or say no. */
public class AppRater {
    private static final String PREFS = "apprater";
    private static final String DONT_SHOW_AGAIN = "dontshowagain";

    public static void showRateDialog(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Once the flag is true, every later call returns here at once, and nothing in this class
        // clears it.
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_washio)
                .setMessage(R.string.rate_washio_message)
                .setPositiveButton(R.string.rate_washio, (dialog, which) -> {
                    // The flag is written before the store opens, so the dialog stays away even if
                    // the user leaves the store without rating.
                    prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                    Uri store = Uri.parse("market://details?id=" + context.getPackageName());
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, store));
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton(R.string.remind_me_later, null)
                .setNegativeButton(R.string.no_thanks, (dialog, which) -> prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply())
                .show();
    }
}
