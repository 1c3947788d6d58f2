/*
 * Shared string constants for navigation drawer entries and order status codes, plus two static
 * helpers. One helper parses a timestamp string into a Date, and the other shows a plain message
 * dialog with a single OK button. Neither helper keeps any state between calls.
 */
package com.welriren.washio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welriren.washio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Statics {
	
	/**
	 * Plain string identifiers for drawer entries and the settings screen; any code comparing them
	 * depends on their exact spelling and case.
	 */
	public static final String NAVIGATION_DRAWER_ITEM_ORDER = "Order";
	public static final String NAVIGATION_DRAWER_ITEM_RECURRING = "Recurring";
	public static final String NAVIGATION_DRAWER_ITEM_PROFILE = "Profile";
	public static final String NAVIGATION_DRAWER_ITEM_HELP = "Help";
	public static final String NAVIGATION_DRAWER_ITEM_PREFERENCES = "Preferences";
	public static final String NAVIGATION_DRAWER_ITEM_FREE_WASHIO = "Free Washio";
	public static final String NAVIGATION_DRAWER_ITEM_PRICING = "Pricing";
    public static final String NAVIGATION_DRAWER_ITEM_ESTIMATOR = "Order Estimator";
    public static final String SETTINGS_FRAGMENT = "Settings";

    /**
     * Each status value is the constant's name without the ORDER_STATUS_ prefix; for example,
     * ORDER_STATUS_ORDER_PLACED is "ORDER_PLACED".
     */
    public static final String ORDER_STATUS_ORDER_PLACED 	      	   = "ORDER_PLACED";
    public static final String ORDER_STATUS_10_MINUTES_BEFORE_DROPOFF = "10_MINUTES_BEFORE_DROPOFF";
    public static final String ORDER_STATUS_1_HOUR_BEFORE_DROPOFF     = "1_HOUR_BEFORE_DROPOFF";
    public static final String ORDER_STATUS_ARRIVED_AT_DROPOFF        = "ARRIVED_AT_DROPOFF";
    public static final String ORDER_STATUS_DROPPED_AT_CLEANERS       = "DROPPED_AT_CLEANERS";
    public static final String ORDER_STATUS_PICKED_UP_AT_CLEANERS     = "PICKED_UP_AT_CLEANERS";
    public static final String ORDER_STATUS_10_MINUTES_BEFORE_PICKUP  = "10_MINUTES_BEFORE_PICKUP";
    public static final String ORDER_STATUS_1_HOUR_BEFORE_PICKUP      = "1_HOUR_BEFORE_PICKUP";
    public static final String ORDER_STATUS_ARRIVED_FOR_PICKUP        = "ARRIVED_FOR_PICKUP";
    public static final String ORDER_STATUS_ORDER_PICKED_UP           = "ORDER_PICKED_UP";
    public static final String ORDER_STATUS_ORDER_DELIVERED           = "ORDER_DELIVERED";
    public static final String ORDER_STATUS_CUSTOMER_BILLED           = "CUSTOMER_BILLED";
    public static final String ORDER_STATUS_CUSTOMER_REFUNDED         = "CUSTOMER_REFUNDED";
    public static final String ORDER_STATUS_ORDER_CANCELLED           = "ORDER_CANCELLED";
    public static final String ORDER_STATUS_ORDER_CLOSED              = "ORDER_CLOSED";

	/**
	 * Despite its name, this parses rather than formats: it reads a date, a 'T', a time and a
	 * trailing zone offset. When the text does not match, it prints the stack trace and returns
	 * null. A new formatter is built on each call because SimpleDateFormat instances must not be
	 * shared across threads without locking.
	 */
	public static Date getISO8601StringForDate(String stringDate){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
		// UTC is only the formatter's default zone; the offset parsed from the string decides the
		// resulting instant.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date = null;
		try {
			date = sdf.parse(stringDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static void showDialogMessage(Context mContext, int message){
		// Resolves the string resource id and delegates to the String overload.
		showDialogMessage(mContext, mContext.getString(message));
	}
	
	/**
	 * The context should be an Activity, since a dialog needs a window to attach to. The OK
	 * handler is empty because AlertDialog dismisses itself when a button is pressed.
	 */
	public static void showDialogMessage(Context mContext, String message){
		new AlertDialog.Builder(mContext)
	      .setMessage(message)
	      .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	    	  public void onClick(DialogInterface dialog, int which) {
	          }
	      })
	      .show();
	}

}
