/*
 * Shared receiver that tracks whether there is an active connected network and tells registered
 * listeners on each broadcast. onReceive reads the connectivity service, stores the result and
 * calls every listener in registration order. It fires again even when the state hasn't changed.
 * getIsConnected stays false until the first broadcast arrives.
 */
package com.brademex.washiocore.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class InternetBroadcaster extends BroadcastReceiver {
    private static InternetBroadcaster instance = null;
    private boolean isConnected = false;
    private ArrayList<InternetBroadcasterInterface> classes = new ArrayList<>();

    public interface InternetBroadcasterInterface {
        void internetConnectedCallback();
        void internetDisconnectedCallback();

    }

    /**
     * Lazily creates one shared instance; listeners must register on this same object to be
     * called.
     */
    public static InternetBroadcaster getInstance() {
        if (InternetBroadcaster.instance == null)
            InternetBroadcaster.instance = new InternetBroadcaster();
        return InternetBroadcaster.instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            isConnected = true;
            executeConnectedCallbacks();
        } else {
            isConnected = false;
            executeDisconnectedCallbacks();
        }
    }

    public boolean getIsConnected() {
        return this.isConnected;
    }

    /**
     * Duplicates are kept and notified twice, and removal drops only one occurrence. Neither call
     * may run during a callback, because the for-each iteration would then throw
     * ConcurrentModificationException.
     */
    public void addClassToUpdate(InternetBroadcasterInterface classInterface) {
        classes.add(classInterface);
    }

    public void removeClassToMonitor(InternetBroadcasterInterface classInterface) {
        classes.remove(classInterface);
    }

    private void executeConnectedCallbacks() {
        for (InternetBroadcasterInterface ibi : classes ) {
            ibi.internetConnectedCallback();
        }
    }

    private void executeDisconnectedCallbacks() {
        for (InternetBroadcasterInterface ibi : classes ) {
            ibi.internetDisconnectedCallback();
        }
    }
}
