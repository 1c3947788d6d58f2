package com.brademex.washiocore.network;

import static org.junit.Assert.assertTrue;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.objects.creators.LoginCreator;

import org.jdeferred.Promise;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubs.FirebaseServer;
import stubs.StubServer;

/** Starts a fresh set of stand-ins on the test port (washio.stubPort) and settles promises against them. */
public final class Stubs {
    private static StubServer server;
    private static FirebaseServer firebase;

    public static synchronized StubServer restart() throws Exception {
        if (server != null) server.stop();
        server = StubServer.start(Integer.getInteger("washio.stubPort"));
        ConfigBase.init(RuntimeEnvironment.getApplication());
        // The stored token is cleared so no test starts with the previous test's session.
        ConfigBase.setWashioToken(null);
        return server;
    }

    /** The Firebase stand-in on the test port (washio.firebase), started once; tests write their own data. */
    public static synchronized FirebaseServer firebase() throws Exception {
        if (firebase == null) {
            firebase = FirebaseServer.start(java.net.URI.create(ConfigBase.firebaseUrl()).getPort());
            com.firebase.client.Firebase.setAndroidContext(RuntimeEnvironment.getApplication());
        }
        return firebase;
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 25 ms give the 10 s limit; a condition that already holds returns without
        // idling.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // Checked once more so a timeout fails here rather than in a later, less clear assertion.
        assertTrue("condition met", condition.getAsBoolean());
    }

    /** Idles the main looper for a while, for things that must not happen. */
    public static void idle(int millis) throws InterruptedException {
        // Below 25 ms nothing is idled; 300 gives 12 rounds.
        for (int i = 0; i < millis / 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /** Idles the main looper until the promise settles; returns the value ("null" for null), or the rejection. */
    public static Object settle(Promise p) throws InterruptedException {
        final Object[] out = new Object[1];
        // A null result is stored as "null" so that null in out[0] keeps meaning "not settled
        // yet".
        p.done(r -> out[0] = r == null ? "null" : r).fail(e -> out[0] = e);
        for (int i = 0; i < 400 && out[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("promise settled", out[0] != null);
        return out[0];
    }

    /**
     * Fails the test on a rejection and returns the resolved value.
     */
    public static Object resolved(Promise p) throws InterruptedException {
        Object result = settle(p);
        assertTrue("resolved, not " + result, !(result instanceof Throwable));
        return result;
    }

    public static void logIn(String email, String password) throws InterruptedException {
        resolved(UserService.clientLogin(new LoginCreator(email, password)));
    }
}
