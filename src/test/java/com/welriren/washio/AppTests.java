package com.welriren.washio;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.Stubs;
import com.welriren.washio.utils.SessionManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;
import stubs.StubServer;

/** Starts the stand-ins for an app test, and clears afterwards what a new process of the app would not have. */
public final class AppTests {

    public static StubServer start() throws Exception {
        StubServer stubs = Stubs.restart();
        Stubs.firebase();
        // this host has no Google Play services: binding the advertising-id service fails, as on such a device
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        return stubs;
    }

    public static void clear() throws Exception {
        EventBus.getDefault().removeAllStickyEvents();
        Field session = SessionManager.class.getDeclaredField("mSessionManager");
        session.setAccessible(true);
        session.set(null, null);
        ConfigBase.setFirebaseToken(null);
    }
}
