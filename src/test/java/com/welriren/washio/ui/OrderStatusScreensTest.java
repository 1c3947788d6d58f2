/*
 * Follows Ann's active order on its status screen: cards appearing as its status moves on, the
 * driver of each shift on the map and the call made through a phone reservation, the order
 * preference prompt, changing the times and cancelling. setUp starts the stub backend, places
 * driver d1 on the realtime server and fixes the device's time zone. The status helper finds a
 * status id by its lookup name and reports it to the API as the drivers' app would, and each test
 * then waits for the card or screen that status should bring. statusScreen prepares the seeded
 * order and logs in, and most tests start from it.
 */
package com.welriren.washio.ui;

import static com.brademex.washiocore.network.Stubs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.brademex.washiocore.network.OrderService;
import com.brademex.washiocore.network.Stubs;
import com.brademex.washiocore.objects.creators.OrderStatusCreator;
import com.fasterxml.jackson.databind.JsonNode;
import com.welriren.washio.AppTests;
import com.welriren.washio.R;
import com.welriren.washio.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import stubs.FirebaseServer;
import stubs.StubServer;

/** Following an active order: its cards, each shift's driver on the map, the prompt, changing its times, cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusScreensTest {
    private StubServer stubs;
    /**
     * The stub realtime server, which holds the drivers' locations and times the app listens to.
     */
    private FirebaseServer firebase;

    @Before
    public void setUp() throws Exception {
        stubs = AppTests.start();
        firebase = Stubs.firebase();
        // d1's location is set before login so the map has a position for the first driver it
        // follows.
        firebase.put("drivers/d1/location", "{\"latitude\":\"37.7810\",\"longitude\":\"-122.4100\"}");
        // the user's device is in San Francisco, where the order is
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(null);
        AppTests.clear();
    }

    /** The order's progress as the drivers' app reports it to the Washio API, which keeps the realtime server current. */
    private void status(String lookup) throws Exception {
        // Stays null if no status has the lookup; when several do, the last one in the list is
        // used.
        String id = null;
        for (JsonNode status : stubs.washio.data.withArray("orderStatuses")) if (lookup.equals(status.get("statusLookup").asText())) id = status.get("id").asText();
        Stubs.resolved(OrderService.UpdateOrderStatus(new OrderStatusCreator("o1", id, "u1")));
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }


    private static View card(MainActivity main, int id) {
        return AppTests.shown(main).getView().findViewById(id);
    }

    private MainActivity statusScreen() throws Exception {
        // Seeding an answer for order o1 keeps the preference prompt away; the prompt test removes
        // the entry to bring it up.
        stubs.washio.data.with("orderResponses").with("o1").put("op1", "op1v1");
        MainActivity main = AppTests.logIn("ann@example.com", "secret1");
        // The wait needs both the status fragment and its first card, since the cards are added
        // after the fragment is shown.
        await(() -> AppTests.shown(main) instanceof OrderStatusFragment && card(main, R.id.card_order_placed) != null);
        return main;
    }

    @Test
    public void cardsFollowTheOrderAndTheDriverIsCalledThroughAReservation() throws Exception {
        MainActivity main = statusScreen();
        assertNotNull(card(main, R.id.card_pick_up));
        assertNotNull(card(main, R.id.card_drop_off));
        // the user leaves the app and comes back: the cards are laid out again
        AppTests.mainController.pause().stop().restart().resume();
        await(() -> card(main, R.id.card_drop_off) != null);
        AppTests.shown(main).getView().findViewById(R.id.btn_share_washio).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        status("1_HOUR_BEFORE_PICKUP");
        await(() -> card(main, R.id.card_pickup_one_hour) != null);
        status("ORDER_PICKED_UP");
        await(() -> card(main, R.id.card_cleaning) != null);
        status("1_HOUR_BEFORE_DROPOFF");
        await(() -> card(main, R.id.card_drop_off_one_hour) != null);

        // A shift's arrival brings up the map card, which names the driver of that shift.
        status("ARRIVED_FOR_PICKUP");
        await(() -> card(main, R.id.card_map) != null);
        View map = card(main, R.id.card_map);
        assertEquals("Dan D.", text(map, R.id.ninja_name));
        // the pick-up driver is followed: Dan, 1.6 km away, not Rita of the drop-off
        firebase.put("drivers/d1/location", "{\"latitude\":\"37.7800\",\"longitude\":\"-122.4000\"}");
        // The ETA shown is recomputed from the new location put on the realtime server.
        await(() -> text(map, R.id.status).equals("ETA - 3 mins"));

        // The call button needs the telephony feature and an app that resolves the dial intent;
        // the one registered matches the number the reservation gives.
        shadowOf(main.getPackageManager()).setSystemFeature("android.hardware.telephony", true);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+14155550001")), dialer);
        map.findViewById(R.id.call_ninja).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("tel:+14155550001", shadowOf(main).getNextStartedActivity().getData().toString());
        // The call goes to the reservation's number, while the driver's own number is what the app
        // sent to the backend in the reservation record.
        assertEquals("4155550102", stubs.washio.data.at("/phoneReservations/0/driverPhone").asText());

        status("ARRIVED_AT_DROPOFF");
        // At drop-off the map switches to Rita, and her ETA is worked out from her own location.
        await(() -> card(main, R.id.card_map) != null && text(card(main, R.id.card_map), R.id.ninja_name).equals("Rita R."));
        await(() -> text(card(main, R.id.card_map), R.id.status).equals("ETA - 12 mins"));

        // The delivered status ends the status screen and brings up the order-complete fragment.
        status("ORDER_DELIVERED");
        await(() -> AppTests.shown(main) instanceof OrderCompleteFragment);
    }

    @Test
    public void thePromptSavesTheOrdersPreference() throws Exception {
        // Without a saved answer for o1, the preference prompt is shown after login.
        stubs.washio.data.with("orderResponses").remove("o1");
        MainActivity main = AppTests.logIn("ann@example.com", "secret1");
        await(() -> main.getWindow().getDecorView().findViewById(R.id.pref_dry_clean) != null);
        View dryClean = main.getWindow().getDecorView().findViewById(R.id.pref_dry_clean);
        // Saving with nothing chosen is refused with the select_order_type toast; clicking dry
        // clean then saves op1v2 on its own.
        main.getWindow().getDecorView().findViewById(R.id.save).performClick();
        assertEquals(main.getString(R.string.select_order_type), ShadowToast.getTextOfLatestToast());
        dryClean.performClick();
        await(() -> "op1v2".equals(stubs.washio.data.at("/orderResponses/o1/op1").asText()));
    }

    @Test
    public void changedTimesAreSavedAndAFailedSaveSaysSo() throws Exception {
        MainActivity main = statusScreen();
        card(main, R.id.card_pick_up).findViewById(R.id.change_times).performClick();
        await(() -> AppTests.shown(main) instanceof ChangeTimesFragment && card(main, R.id.update_order).getVisibility() == View.VISIBLE);
        android.widget.NumberPicker dropoffDays = (android.widget.NumberPicker) card(main, R.id.drop_off_days);
        // Only the value is set here; the update button reads the wheel when clicked, and day
        // index 1 is stored as 2027-01-07.
        dropoffDays.setValue(1);
        card(main, R.id.update_order).performClick();
        await(() -> "2027-01-07".equals(stubs.washio.data.at("/orders/0/dropoffDate").asText()));
        await(() -> AppTests.shown(main) instanceof OrderStatusFragment && card(main, R.id.card_drop_off) != null);
        // The pick-up time is unchanged, while the drop-off card must follow the new day.
        assertEquals("Mon 8:00 - 8:30 AM", text(card(main, R.id.card_pick_up), R.id.pickup_time));
        await(() -> text(card(main, R.id.card_drop_off), R.id.drop_off_time).equals("Thu 6:00 - 6:30 PM"));

        card(main, R.id.card_pick_up).findViewById(R.id.change_times).performClick();
        await(() -> AppTests.shown(main) instanceof ChangeTimesFragment && card(main, R.id.update_order).getVisibility() == View.VISIBLE);
        // With the availableTimes for sf-soma removed from the API data, the next update fails and
        // the failure toast must be shown.
        stubs.washio.data.with("availableTimes").remove("sf-soma");
        card(main, R.id.update_order).performClick();
        await(() -> "Failed to update the times".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cancellingAsksThenCancelsTheOrder() throws Exception {
        MainActivity main = statusScreen();
        card(main, R.id.card_pick_up).findViewById(R.id.change_times).performClick();
        await(() -> AppTests.shown(main) instanceof ChangeTimesFragment);
        card(main, R.id.cancel_order).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.confirm_msg_cancel_order), shadowOf(confirm).getMessage());
        // Confirming cancels order 0: its status lookup becomes ORDER_CANCELLED and it is marked
        // complete, so the home screen returns to the order form.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "ORDER_CANCELLED".equals(stubs.washio.data.at("/orders/0/orderStatus/statusLookup").asText()));
        assertTrue(stubs.washio.data.at("/orders/0/orderStatus/isComplete").asBoolean());
        await(() -> AppTests.shown(main) instanceof OrderFragment);
    }
}
