/*
 * Drives `FirebaseManager` through the real Firebase client against a local Firebase test server.
 * Each test logs in to the stub server for a Firebase token, and waits for authentication to
 * succeed. Then it adds listeners whose callbacks append to `received` and changes server data to
 * see each change arrive. `Stubs.await` and `Stubs.idle` run the main looper, where the callbacks
 * land. Because the manager is one shared instance, `tearDown` removes every listener and signs
 * out so the next test starts from nothing.
 */
package com.brademex.washiocore.network.firebase;

import static com.brademex.washiocore.network.Stubs.await;
import static com.brademex.washiocore.network.Stubs.idle;
import static com.brademex.washiocore.network.Stubs.resolved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brademex.washiocore.network.Stubs;
import com.brademex.washiocore.network.UserService;
import com.brademex.washiocore.objects.Login;
import com.brademex.washiocore.objects.Preference;
import com.brademex.washiocore.objects.creators.LoginCreator;
import com.brademex.washiocore.objects.firebase.Order;
import com.brademex.washiocore.objects.times.AvailableTimes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.FirebaseServer;

/** FirebaseManager's jobs through the real Firebase client against the firebase-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseManagerTest {
    /**
     * The single shared manager; state left on it would carry over between tests, hence the
     * cleanup after each one.
     */
    private static final FirebaseManager firebase = FirebaseManager.INSTANCE;
    private FirebaseServer server;
    /**
     * Values handed to listener callbacks, in arrival order; a new list for each test, since JUnit
     * creates a new instance per test.
     */
    private final List<Object> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The stub server is restarted, but the Firebase server is started only once per run and
        // keeps its data between tests.
        Stubs.restart();
        server = Stubs.firebase();
        Login login = (Login) resolved(UserService.clientLogin(new LoginCreator("ann@example.com", "secret1")));
        Boolean[] result = new Boolean[1];
        // The callback gets true or false once authentication finishes; the array holds null until
        // then, which is what `await` waits on.
        firebase.authenticate(ok -> result[0] = ok, login.getFirebaseToken());
        await(() -> result[0] != null);
        assertTrue(result[0]);
    }

    @After
    public void tearDown() {
        firebase.removeCurrentOrderListener();
        firebase.removeAvailableTimesListener();
        firebase.removeUserPreferencesListener();
        firebase.removeOrderPreferencesListener();
        firebase.removeDriverLocationListener();
        firebase.unauthenticate();
    }

    @Test
    public void badTokenIsRefusedAndUnauthenticateStopsWrites() throws Exception {
        // Signs out first, then tries a token the server refuses: the callback gets false.
        firebase.unauthenticate();
        Boolean[] result = new Boolean[1];
        firebase.authenticate(ok -> result[0] = ok, "not-a-token");
        await(() -> result[0] != null);
        assertEquals(false, result[0]);
        // Without authentication this write must not reach the server, so the user's path still
        // reads as the JSON text "null" after the wait.
        firebase.updateDeviceInfo("u9", "3.0.40");
        idle(300);
        assertEquals("null", server.get("users/u9"));
    }

    @Test
    public void deviceInfoIsWritten() throws Exception {
        firebase.updateDeviceInfo("u1", "3.0.40");
        // The lookup may throw until the data exists; a throw counts as not yet written, so
        // `await` keeps polling.
        await(() -> { try { return server.get("users/u1/deviceInfo/appVersion").equals("\"3.0.40\""); } catch (Exception e) { return false; } });
        assertTrue(server.get("users/u1/deviceInfo").contains("CLIENT_ANDROID"));
    }

    @Test
    public void currentOrderFollowsEachChange() throws Exception {
        // The listener fires once with the current order, then once per change; the counts 1, 2, 3
        // follow the two writes below.
        firebase.addCurrentOrderListener(received::add, "o1");
        await(() -> received.size() == 1);
        Order order = (Order) received.get(0);
        assertEquals("ORDER_PLACED", order.getStatus().getStatusLookup());
        assertEquals("san-francisco", order.getCityLookupKey());
        server.put("orders/o1/status/statusLookup", "\"ORDER_PICKED_UP\"");
        await(() -> received.size() == 2);
        assertEquals("ORDER_PICKED_UP", ((Order) received.get(1)).getStatus().getStatusLookup());
        server.put("orders/o1/isFirstOrder", "true");
        await(() -> received.size() == 3);
        assertTrue("the customer's first order", ((Order) received.get(2)).isFirstOrder());

        // After removal, two further writes must reach no callback, so the count stays at 3.
        firebase.removeCurrentOrderListener();
        server.put("orders/o1/status/statusLookup", "\"ORDER_PLACED\"");
        server.put("orders/o1/isFirstOrder", "false");
        idle(300);
        assertEquals(3, received.size());
    }

    @Test
    public void availableTimesOfADropShop() throws Exception {
        // Times of one drop shop by its key; the first pickup day and the second time of that day
        // come from the server's data.
        firebase.addAvailableTimesListener(received::add, "ny-chelsea");
        await(() -> received.size() == 1);
        AvailableTimes times = (AvailableTimes) received.get(0);
        assertEquals("2027-01-04", times.getPickupDays().get(0));
        assertEquals("19:00", times.getPickupTimes("2027-01-04").get(1));
    }

    @Test
    public void userAndOrderPreferences() throws Exception {
        // Each listener delivers one list of preferences; the two lists are merged, so the checks
        // do not depend on which arrives first.
        firebase.addUserPreferencesListener(received::add, "u1");
        firebase.addOrderPreferencesListener(received::add, "o1");
        await(() -> received.size() == 2);
        List<Preference> all = new ArrayList<>();
        for (Object list : received) all.addAll((List<Preference>) list);
        assertTrue(all.stream().anyMatch(p -> p.getResponseValue().getValue().equals("Unscented")));
        assertTrue(all.stream().anyMatch(p -> p.getPrompt().getPrompt().equals("How should we clean it?")));
    }

    @Test
    public void driverLocationFromStringsOrNumbersAndNotZero() throws Exception {
        // The callback gets latitude and longitude, recorded as "lat,lng" text.
        firebase.addDriverLocationListener((lat, lng) -> received.add(lat + "," + lng), "d1");
        await(() -> received.size() == 1);
        assertEquals("37.781,-122.41", received.get(0));
        server.put("drivers/d1/location", "{\"latitude\":37.79,\"longitude\":-122.39}");
        await(() -> received.size() == 2);
        assertEquals("37.79,-122.39", received.get(1));
        // A location of 0,0 must not reach the callback, so the count stays at 2 after the wait.
        server.put("drivers/d1/location", "{\"latitude\":0,\"longitude\":0}");
        idle(300);
        assertEquals(2, received.size());
        server.put("drivers/d1/location", "{\"latitude\":\"37.7810\",\"longitude\":\"-122.4100\"}");
    }
}
