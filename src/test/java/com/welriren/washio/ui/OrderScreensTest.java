/*
 * Covers placing an order from the home screen, the confirmation step with Android Pay, the
 * redirects when an address or card is missing, and the recurring order entry. Each test starts
 * the stub backend, changes its JSON data where the case needs it, logs a user in and waits for
 * the order screen. Wheels are turned by setting a value and then calling the listener the screen
 * registered, and results are checked in the orders the stub stores, in toasts and on the status
 * screen that follows. Tests that move the default time zone undo it in tearDown.
 */
package com.welriren.washio.ui;

import static com.brademex.washiocore.network.Stubs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brademex.washiocore.network.Stubs;
import com.brademex.washiocore.objects.firebase.Order;
import com.brademex.washiocore.objects.times.AvailableTimes;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.wallet.Payments;
import com.welriren.washio.AppTests;
import com.welriren.washio.R;
import com.welriren.washio.activities.MainActivity;
import com.welriren.washio.utils.Statics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import de.greenrobot.event.EventBus;
import stubs.FirebaseServer;
import stubs.StubServer;

/** Scheduling a pick-up from the home screen, followed on its status screen, and the recurring order screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
    /**
     * Stub backend for the current test; its washio.data tree holds users, addresses, orders and
     * times.
     */
    private StubServer stubs;

    @Before
    public void setUp() throws Exception {
        stubs = AppTests.start();
    }

    @After
    public void tearDown() throws Exception {
        // A null default makes TimeZone go back to the zone the JVM started with, so a time zone
        // set by one test does not leak into the next.
        TimeZone.setDefault(null);
        AppTests.clear();
    }

    /** Ann's seeded order is done: she has none in progress. */
    private void finishSeededOrder() {
        ((ObjectNode) stubs.washio.data.at("/orders/0/orderStatus")).put("isComplete", true);
    }


    @Test
    public void aPickUpIsScheduledWithTheChosenTimes() throws Exception {
        // Dates and times are shown and stored in the device's zone, so it is pinned to San
        // Francisco's to make the expected strings fixed.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        // With the seeded order finished, login lands on the order form rather than the status
        // screen.
        finishSeededOrder();
        MainActivity main = AppTests.logIn("ann@example.com", "secret1");
        await(() -> AppTests.shown(main) instanceof OrderFragment);
        View order = AppTests.shown(main).getView();
        NumberPicker pickupTimes = (NumberPicker) order.findViewById(R.id.pick_up_times);
        // The wheel's entries arrive after the times load; three entries are needed before index 2
        // can be chosen.
        await(() -> pickupTimes.getDisplayedValues() != null && pickupTimes.getDisplayedValues().length == 3);
        ((TextView) order.findViewById(R.id.notes)).setText("Gate code 42");
        // the wheels' listeners run as a user's turn would run them
        pickupTimes.setValue(2);
        // NumberPicker.setValue does not notify the change listener, so the test calls it itself
        // with the old and new values.
        shadowOf(pickupTimes).getOnValueChangeListener().onValueChange(pickupTimes, 0, 2);
        NumberPicker dropoffDays = (NumberPicker) order.findViewById(R.id.drop_off_days);
        dropoffDays.setValue(1);
        shadowOf(dropoffDays).getOnValueChangeListener().onValueChange(dropoffDays, 0, 1);

        order.findViewById(R.id.place_order).performClick();
        AppTests.answerWallet(main);
        // The seeded order is index 0, so the new one is the second entry, at index 1.
        await(() -> stubs.washio.data.withArray("orders").size() == 2);
        JsonNode placed = stubs.washio.data.at("/orders/1");
        // Worked example: pick-up time index 2 is stored as 18:00 and drop-off day index 1 as
        // 2027-01-07, with the pick-up day left at its first entry.
        assertEquals("2027-01-04", placed.get("pickupDate").asText());
        assertEquals("18:00", placed.get("pickupTime").asText());
        assertEquals("2027-01-07", placed.get("dropoffDate").asText());
        assertEquals("Gate code 42", placed.get("notes").asText());
        // No Android Pay answer is set in this test, so the order carries the card stored for Ann.
        assertEquals("card_s1", placed.get("stripeCardId").asText());
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.order_placed), ShadowToast.getTextOfLatestToast());
        // the status screen follows the new order, with its chosen times
        await(() -> AppTests.shown(main) instanceof OrderStatusFragment && AppTests.shown(main).getView().findViewById(R.id.card_drop_off) != null);
        View status = AppTests.shown(main).getView();
        // The stored 18:00 is shown as a half-hour window with the day name, in the Los Angeles
        // zone set above.
        assertEquals("Mon 6:00 - 6:30 PM", ((TextView) status.findViewById(R.id.card_pick_up).findViewById(R.id.pickup_time)).getText().toString());
        assertEquals("Thu 8:00 - 8:30 AM", ((TextView) status.findViewById(R.id.card_drop_off).findViewById(R.id.drop_off_time)).getText().toString());
    }

    @Test
    public void theLastPickUpDayOfferedCanBeBooked() throws Exception {
        finishSeededOrder();
        MainActivity main = AppTests.logIn("ann@example.com", "secret1");
        await(() -> AppTests.shown(main) instanceof OrderFragment);
        View order = AppTests.shown(main).getView();
        NumberPicker pickupDays = (NumberPicker) order.findViewById(R.id.pick_up_days), dropoffDays = (NumberPicker) order.findViewById(R.id.drop_off_days);
        await(() -> pickupDays.getDisplayedValues() != null && pickupDays.getDisplayedValues().length > 1);
        // The wheel's values are indexes into getDisplayedValues, so the maximum value is the last
        // day offered.
        int last = pickupDays.getMaxValue();
        pickupDays.setValue(last);
        shadowOf(pickupDays).getOnValueChangeListener().onValueChange(pickupDays, 0, last);
        assertEquals("Sat, Jan 9", pickupDays.getDisplayedValues()[last]);
        // Choosing the last pick-up day also moves the drop-off wheel to a later day without the
        // drop-off listener being called.
        assertEquals("Mon, Jan 11", dropoffDays.getDisplayedValues()[dropoffDays.getValue()]);

        order.findViewById(R.id.place_order).performClick();
        AppTests.answerWallet(main);
        await(() -> stubs.washio.data.withArray("orders").size() == 2);
        assertEquals("2027-01-09", stubs.washio.data.at("/orders/1/pickupDate").asText());
        await(() -> AppTests.shown(main) instanceof OrderStatusFragment);
    }

    @Test
    public void theChosenTimesStayWhenAnotherSlotChanges() throws Exception {
        finishSeededOrder();
        MainActivity main = AppTests.logIn("ann@example.com", "secret1");
        await(() -> AppTests.shown(main) instanceof OrderFragment);
        View order = AppTests.shown(main).getView();
        NumberPicker pickupDays = (NumberPicker) order.findViewById(R.id.pick_up_days), dropoffTimes = (NumberPicker) order.findViewById(R.id.drop_off_times);
        // Waiting for three drop-off times makes sure the times are loaded before any wheel is
        // turned.
        await(() -> dropoffTimes.getDisplayedValues() != null && dropoffTimes.getDisplayedValues().length == 3);
        pickupDays.setValue(2);
        shadowOf(pickupDays).getOnValueChangeListener().onValueChange(pickupDays, 0, 2);
        // Only the value is set here, without the listener, to leave this choice as it stands when
        // the times change.
        dropoffTimes.setValue(2);
        // another slot fills up: the drop shop's times change on the realtime server
        FirebaseServer firebase = Stubs.firebase();
        String slot = "dateTime/availableTimes/sf-soma/2027-01-04/times/08:00/2027-01-06/dropoffTimesArray";
        // The old value is kept so the finally block can put it back for whatever reads the
        // realtime server next.
        String before = firebase.get(slot);
        try {
            firebase.put(slot, "[\"18:00\",\"20:00\"]");
            // The wait ends once the sticky AvailableTimes event holds the two new drop-off times
            // for this pick-up slot.
            await(() -> ((AvailableTimes) EventBus.getDefault().getStickyEvent(AvailableTimes.class)).getDropoffTimes("2027-01-04", "08:00", "2027-01-06").size() == 2);
            assertEquals("Wed, Jan 6", pickupDays.getDisplayedValues()[pickupDays.getValue()]);
            // After the list shrinks to two entries, both wheels must still show what was chosen
            // before the change.
            assertEquals("8:00 PM", dropoffTimes.getDisplayedValues()[dropoffTimes.getValue()]);
        } finally {
            firebase.put(slot, before);
        }
    }

    @Test
    public void withAndroidPayTheConfirmationShowsTheOrderAndPlacesIt() throws Exception {
        // The wallet stub is given a paid answer, which sends the flow through the confirmation
        // screen and ends up as the order's card id.
        Payments.setPaidAnswer("tok_android_pay");
        finishSeededOrder();
        MainActivity main = AppTests.logIn("ann@example.com", "secret1");
        await(() -> AppTests.shown(main) instanceof OrderFragment);
        View order = AppTests.shown(main).getView();
        NumberPicker dropoffTimes = (NumberPicker) order.findViewById(R.id.drop_off_times);
        await(() -> dropoffTimes.getDisplayedValues() != null && dropoffTimes.getDisplayedValues().length == 3);
        order.findViewById(R.id.place_order).performClick();
        AppTests.answerWallet(main);

        // After the first wallet answer the confirmation fragment is shown; the order is placed
        // only from its own button and a second answer.
        View confirmation = AppTests.shown(main).getView();
        assertEquals("1 Market St", ((TextView) confirmation.findViewById(R.id.address)).getText().toString());
        assertEquals("Pick-up: Mon, Jan 4 8:00 AM", ((TextView) confirmation.findViewById(R.id.pickup_time)).getText().toString());
        assertEquals("Drop-off: Wed, Jan 6 8:00 AM", ((TextView) confirmation.findViewById(R.id.dropoff_time)).getText().toString());
        confirmation.findViewById(R.id.place_order).performClick();
        AppTests.answerWallet(main);
        await(() -> stubs.washio.data.withArray("orders").size() == 2);
        assertEquals("tok_android_pay", stubs.washio.data.at("/orders/1/stripeCardId").asText());
    }

    @Test
    public void withoutAnAddressTheUserIsSentToAddOne() throws Exception {
        // Bob has no saved address, so placing an order sends him to the add-address screen
        // straight away, without waiting on the backend.
        MainActivity main = AppTests.logIn("bob@example.com", "secret2");
        await(() -> AppTests.shown(main) instanceof OrderFragment);
        AppTests.shown(main).getView().findViewById(R.id.place_order).performClick();
        assertTrue(AppTests.shown(main) instanceof AddAddressFragment);
    }

    @Test
    public void withoutACardTheUserIsSentToAddOne() throws Exception {
        // Ann's address is copied with a new id and Bob's user id, giving Bob an address but still
        // no card; deepCopy leaves Ann's record untouched.
        ObjectNode address = stubs.washio.data.at("/addresses/0").deepCopy();
        stubs.washio.data.withArray("addresses").add(address.put("id", "a2").put("_userId", "u2"));
        MainActivity main = AppTests.logIn("bob@example.com", "secret2");
        await(() -> AppTests.shown(main) instanceof OrderFragment);
        AppTests.shown(main).getView().findViewById(R.id.place_order).performClick();
        assertTrue(AppTests.shown(main) instanceof AddPaymentFragment);
    }

    @Test
    public void recurringOpensTheOrderScreenOrSaysAnOrderIsInProgress() throws Exception {
        MainActivity main = AppTests.logIn("ann@example.com", "secret1");
        // The sticky Order event marks an order in progress; the recurring screen checks it when
        // the button is clicked.
        await(() -> EventBus.getDefault().getStickyEvent(Order.class) != null);
        AppTests.openDrawerItem(main, Statics.NAVIGATION_DRAWER_ITEM_RECURRING);
        AppTests.shown(main).getView().findViewById(R.id.setup_my_recurring).performClick();
        assertEquals(main.getString(R.string.order_in_progress), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Removing the sticky order is enough for the same button to open the order screen titled
        // as a recurring order.
        EventBus.getDefault().removeStickyEvent(Order.class);
        AppTests.openDrawerItem(main, Statics.NAVIGATION_DRAWER_ITEM_RECURRING);
        AppTests.shown(main).getView().findViewById(R.id.setup_my_recurring).performClick();
        assertEquals(main.getString(R.string.recurring_order), ((TextView) AppTests.shown(main).getView().findViewById(R.id.title)).getText().toString());
    }
}
