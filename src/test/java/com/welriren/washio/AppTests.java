package com.welriren.washio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.firebase.FirebaseManager;
import com.brademex.washiocore.network.Stubs;
import com.google.android.gms.wallet.Payments;
import com.google.android.gms.wallet.WalletActivity;
import com.welriren.washio.activities.LandingActivity;
import com.welriren.washio.activities.LoginActivity;
import com.welriren.washio.activities.MainActivity;
import com.welriren.washio.pojo.AddressList;
import com.welriren.washio.utils.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowGeocoder;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;
import stubs.StubServer;

/** Starts the stand-ins for an app test, and clears afterwards what a new process of the app would not have. */
public final class AppTests {
    /** The main screen that logIn started, to take it through its lifecycle as the host would. */
    public static ActivityController<MainActivity> mainController;

    public static StubServer start() throws Exception {
        StubServer stubs = Stubs.restart();
        Stubs.firebase();
        // this host has no Google Play services: binding the advertising-id service fails, as on such a device
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // nor a geocoding service
        ShadowGeocoder.setIsPresent(false);
        return stubs;
    }

    /** Logs in from the launcher as a user would; returns the launcher started again, logged in. */
    public static MainActivity logIn(String email, String password) throws Exception {
        LoginActivity login = startLogIn(email, password);
        // Waits until login has started the next screen.
        Stubs.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Kept so a test can take the main screen through its lifecycle.
        mainController = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        MainActivity main = mainController.get();
        // The sticky address list shows the main screen's data has loaded; the container's
        // fragment comes after.
        Stubs.await(() -> EventBus.getDefault().getStickyEvent(AddressList.class) != null);
        Stubs.await(() -> main.getFragmentManager().findFragmentById(R.id.container) != null);
        return main;
    }

    /** Opens the log-in screen from the launcher's walkthrough and sends the e-mail and password. */
    public static LoginActivity startLogIn(String email, String password) {
        // A fresh launcher, not logged in, forwards to the landing walkthrough.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        landing.findViewById(R.id.log_in_btn).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(landing).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.fab_button_done).performClick();
        return login;
    }

    /** The screen shown in the main screen's container, once pending work has run. */
    public static android.app.Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens a drawer entry of the main screen and lets the screen come up. */
    public static void openDrawerItem(MainActivity main, String item) {
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        // Clicks every entry whose text matches; an unknown item clicks none.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (item.equals(drawer.getAdapter().getItem(i))) {
                drawer.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the host for the Wallet stand-in: runs the wallet screen the activity opened and hands back its result. */
    public static void answerWallet(Activity activity) throws InterruptedException {
        // Written from inside the lambda; null until the wallet screen is found.
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        Stubs.await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            // Other activities started for a result are taken off the queue and skipped.
            if (next != null && WalletActivity.class.getName().equals(next.intent.getComponent().getClassName())) asked[0] = next;
            return asked[0] != null;
        });
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, asked[0].intent).setup().get();
        // Delivers the wallet's result code and intent back to the activity as its activity
        // result.
        shadowOf(activity).receiveResult(asked[0].intent, shadowOf(wallet).getResultCode(), shadowOf(wallet).getResultIntent());
    }

    public static void clear() throws Exception {
        // answers still on their way land in the test that asked for them; later ones are dropped with the process
        Stubs.idle(500);
        // Drops every request still queued, whatever its tag.
        ConfigBase.getRequestQueue().cancelAll(request -> true);
        Payments.setPaidAnswer(null);
        // the test's screens stop following the realtime data, as they would with the process gone
        FirebaseManager.INSTANCE.removeCurrentOrderListener();
        FirebaseManager.INSTANCE.removeDriverLocationListener();
        FirebaseManager.INSTANCE.removeAvailableTimesListener();
        FirebaseManager.INSTANCE.unauthenticate();
        // a new process has a new event bus: the screens of this test stop hearing the next one's events
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // The session singleton is cleared the same way, so the next test starts a new session.
        Field session = SessionManager.class.getDeclaredField("mSessionManager");
        session.setAccessible(true);
        session.set(null, null);
        // The Firebase token from this test's login must not reach the next test.
        ConfigBase.setFirebaseToken(null);
    }
}
