/*
 * Robolectric tests of the order calls against stub services that are restarted, and logged into
 * as the first user, before each test. The stub server's JSON data is kept in a field. Tests read
 * it through JSON Pointer paths to check what a call stored, and change it to set up cases such as
 * no orders or no card. Refusals are checked in two ways: some calls fail, while others resolve
 * with an error or with no id.
 */
package com.brademex.washiocore.network;

import static com.brademex.washiocore.network.Stubs.logIn;
import static com.brademex.washiocore.network.Stubs.resolved;
import static com.brademex.washiocore.network.Stubs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brademex.washiocore.objects.Directions;
import com.brademex.washiocore.objects.InventoryItem;
import com.brademex.washiocore.objects.InvoiceV1;
import com.brademex.washiocore.objects.NoteTypes;
import com.brademex.washiocore.objects.OrderInventoryItem;
import com.brademex.washiocore.objects.OrderInventoryTagValue;
import com.brademex.washiocore.objects.OrderStatusV1;
import com.brademex.washiocore.objects.OrderTag;
import com.brademex.washiocore.objects.OrderV1;
import com.brademex.washiocore.objects.Preference;
import com.brademex.washiocore.objects.ServiceTimes;
import com.brademex.washiocore.objects.TipDefaults;
import com.brademex.washiocore.objects.creators.ChangeTimesCreator;
import com.brademex.washiocore.objects.creators.DefaultTipCreator;
import com.brademex.washiocore.objects.creators.OrderCreatorV1;
import com.brademex.washiocore.objects.creators.OrderStatusCreator;
import com.brademex.washiocore.objects.creators.PhoneReservationCreator;
import com.brademex.washiocore.objects.creators.PreferenceCreator;
import com.brademex.washiocore.objects.creators.RatingCreator;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.StubServer;

/** Orders: create, V2 service times, latest, statuses, cancel, service times, preferences, tips, invoice, rating, phone, travel time, inventory, notes. */
@RunWith(RobolectricTestRunner.class)
public class OrderServiceTest {
    /**
     * The stub server's data is shared with the calls under test. Changes made here are seen by
     * the next call in the same test.
     */
    private StubServer stubs;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.restart();
        logIn("ann@example.com", "secret1");
    }

    /**
     * Fixes every order field except the pickup and drop-off days, so each test varies only those.
     */
    private static OrderCreatorV1 order(String pickupDay, String dropoffDay) {
        return new OrderCreatorV1("a1", "94105", pickupDay, "10:00", dropoffDay, "18:00", "card_s1", "", "false", null, "", null);
    }

    @Test
    public void orderIsCreatedAndBecomesTheLatest() throws Exception {
        // With the orders emptied, asking for the latest order still resolves, but with no id.
        stubs.washio.data.withArray("orders").removeAll();
        assertNull(((OrderV1) resolved(OrderService.GetLatestUserOrder("u1"))).getId());
        OrderV1 created = (OrderV1) resolved(OrderService.CreateOrder(order("2027-01-05", "2027-01-07")));
        // A new order starts as placed and is marked as the user's first order.
        assertEquals("ORDER_PLACED", created.getOrderStatus().getLookupKey());
        assertTrue("the user's first order", created.isFirstOrder());
        assertEquals(created.getId(), ((OrderV1) resolved(OrderService.GetLatestUserOrder("u1"))).getId());
    }

    @Test
    public void unavailableTimesAndNoCardAreRefused() throws Exception {
        // A drop-off on the pickup day fails the call.
        assertTrue(settle(OrderService.CreateOrder(order("2027-01-05", "2027-01-05"))) instanceof Exception);
        // With no stored customers the user has no card. The order then resolves without an id and
        // names the card parameter in its error.
        stubs.washio.data.withArray("customers").removeAll();
        OrderV1 refused = (OrderV1) resolved(OrderService.CreateOrder(order("2027-01-05", "2027-01-07")));
        assertNull(refused.getId());
        assertEquals("stripeCardId", refused.getError().get(0).getParam());
    }

    @Test
    public void statusChangeToCancelledAndNewServiceTimes() throws Exception {
        List<?> statuses = (List<?>) resolved(OrderService.GetStatuses());
        OrderStatusV1 cancelled = null;
        // The cancelled status is found by its lookup key rather than by position. It counts as
        // complete.
        for (Object s : statuses) if ("ORDER_CANCELLED".equals(((OrderStatusV1) s).getStatusLookup())) cancelled = (OrderStatusV1) s;
        assertTrue(cancelled.isComplete());
        OrderV1 changed = (OrderV1) resolved(OrderService.ChangeTimes(new ChangeTimesCreator("o1", "2027-01-05", "18:00", "2027-01-08", "20:00")));
        assertEquals("o1", changed.getId());
        // The change is checked in the stored data of the first order, not only in the returned
        // order.
        assertEquals("2027-01-08", stubs.washio.data.at("/orders/0/dropoffDate").asText());
        // Moving the drop-off to the pickup day is refused.
        assertTrue(settle(OrderService.ChangeTimes(new ChangeTimesCreator("o1", "2027-01-05", "18:00", "2027-01-05", "20:00"))) instanceof Exception);

        OrderV1 order = (OrderV1) resolved(OrderService.UpdateOrderStatus(new OrderStatusCreator("o1", cancelled.getId(), "u1")));
        assertEquals("ORDER_CANCELLED", order.getOrderStatus().getLookupKey());
        // Once the only order is cancelled, the latest-order lookup resolves with no id.
        assertEquals("no active order left", null, ((OrderV1) resolved(OrderService.GetLatestUserOrder("u1"))).getId());
    }

    @Test
    public void orderPreferencesTipAndInvoice() throws Exception {
        resolved(OrderService.SetPreference("o1", new PreferenceCreator("op2", "op2v3")));
        List<?> responses = (List<?>) resolved(OrderService.GetPreferencesResponses("o1"));
        // The second preference response reflects the value just set.
        assertEquals("Hot", ((Preference) responses.get(1)).getResponseValue().getValue());

        assertEquals(4, ((List<?>) resolved(OrderService.GetTipDefaults("u1"))).size());
        // A percentage default tip is not custom.
        assertTrue(!((TipDefaults.TipDefault) resolved(UserService.SetTip("u1", new DefaultTipCreator(null, 0, 10, true, "10%")))).isCustom());
        InvoiceV1 invoice = (InvoiceV1) ((List<?>) resolved(OrderService.GetInvoices("o1"))).get(0);
        // 3.8 matches the 10 percent default set above applied to the 38.0 in the total, which
        // comes to 38 minus 5 plus 3.8, or 36.8.
        assertEquals("the user's tip, with no tip of the order's own", 3.8, invoice.getInvoiceTotals().getTip(), 0.001);
        assertEquals("the coupon once, no discount", 0.0, invoice.getInvoiceTotals().getDiscount(), 0);
        assertEquals(38.0 - 5 + 3.8, invoice.getInvoiceTotals().getTotal(), 0.001);

        // A fixed-amount tip set on the order is custom. It replaces the percentage in the
        // invoice, so the total becomes 38 minus 5 plus 7.25, or 40.25.
        TipDefaults.TipDefault custom = (TipDefaults.TipDefault) resolved(OrderService.SetTip("o1", new DefaultTipCreator("tip_old", 7.25, 0, false, "Other")));
        assertTrue(custom.isCustom());
        invoice = (InvoiceV1) ((List<?>) resolved(OrderService.GetInvoices("o1"))).get(0);
        assertEquals(7.25, invoice.getInvoiceTip().getAmount(), 0.001);
        assertEquals(38.0 - 5 + 7.25, invoice.getInvoiceTotals().getTotal(), 0.001);
    }

    @Test
    public void v2ServiceTimesAreStoredWhenOffered() throws Exception {
        // The V2 call takes date-times for order 30. The stored order keeps the date and the time
        // in separate fields.
        resolved(OrderService.UpdateServiceTimes(30, new ServiceTimes(new DateTime(2027, 1, 5, 10, 0), new DateTime(2027, 1, 8, 20, 0))));
        assertEquals("2027-01-08", stubs.washio.data.at("/v2Orders/0/_dropoffDate").asText());
        assertEquals("20:00", stubs.washio.data.at("/v2Orders/0/_dropoffTime").asText());
    }

    @Test
    public void ratingPhoneReservationAndTravelTime() throws Exception {
        resolved(OrderService.CreateRating("o1", new RatingCreator("5", "Great")));
        // The score is sent as a string and stored as a number.
        assertEquals(5, stubs.washio.data.at("/orders/0/ratingScore").asInt());
        String number = (String) resolved(OrderService.GetPhoneReservation(new PhoneReservationCreator("o1", "dan@washio.example", "4155550102", "ann@example.com", "4155550101")));
        assertTrue(number, number.startsWith("+1415555"));
        // A phone reservation for an unknown order fails.
        assertTrue(settle(OrderService.GetPhoneReservation(new PhoneReservationCreator("o404", "d", "1", "c", "2"))) instanceof Exception);

        Directions directions = (Directions) resolved(OrderService.GetTravelTime(37.7936, -122.3958, 37.7749, -122.4194));
        Directions.Routes.Legs leg = directions.getRoutes().get(0).getLegs().get(0);
        // The route's first leg gives its distance and duration as display text.
        assertEquals("1.8 mi", leg.getDistance().getDistance());
        assertEquals("6 mins", leg.getDuration().getDuration());
    }

    @Test
    public void inventoryItemsTagsStainsAndDamages() throws Exception {
        List<?> tags = (List<?>) resolved(OrderService.GetInventoryTags());
        // The first inventory tag group holds brands, and the second holds colors.
        OrderTag brands = (OrderTag) tags.get(0), colors = (OrderTag) tags.get(1);
        assertEquals("Ink", ((OrderTag) ((List<?>) resolved(OrderService.GetStainTags())).get(0)).getTagValues().get(0).getName());

        InventoryItem added = (InventoryItem) resolved(OrderService.SetInventoryItem("u1", "o1", "p3", "file:///photo.jpg"));
        resolved(OrderService.SetInventoryItemDamage(added.getId(), "dm1", "o1", "torn hem", "u1"));
        // The item gets the second brand value and the first color value. Its tag values then come
        // back in that order.
        resolved(OrderService.SetInventoryTags(added.getId(), "u1", brands.getId(), brands.getTagValues().get(1).getId(), colors.getId(), colors.getTagValues().get(0).getId()));
        List<?> values = (List<?>) resolved(OrderService.GetItemInventoryTagValues(added.getId()));
        assertEquals(2, values.size());
        assertEquals("Globex", ((OrderInventoryTagValue) values.get(0)).getTagValue().getName());

        List<?> items = (List<?>) resolved(OrderService.GetDamagedItems("o1"));
        // The second damaged item of the order carries the damage and the color just added.
        OrderInventoryItem pants = (OrderInventoryItem) items.get(1);
        assertEquals("Suit", pants.getItem().getTitle());
        assertNotNull(pants.getOrderDamage());
        assertEquals("Blue", pants.getColor());

        resolved(OrderService.DeleteInventoryItem(added.getId()));
        // Deleting an inventory item deactivates it but keeps it in the order's list.
        assertTrue(!((OrderInventoryItem) ((List<?>) resolved(OrderService.GetDamagedItems("o1"))).get(1)).isActive());
        // An unknown stain id fails the call.
        assertTrue(settle(OrderService.SetInventoryItemStain(added.getId(), "nope", "o1", "", "u1")) instanceof Exception);
    }

    @Test
    public void notesAreAddedUpdatedAndDeleted() throws Exception {
        NoteTypes types = (NoteTypes) resolved(OrderService.GetNoteTypes());
        InventoryItem note = (InventoryItem) resolved(OrderService.AddNote("Leave at the door", "u1", "o1", null, "u1", "nt3"));
        resolved(OrderService.updateNote(note.getId(), "Leave with the concierge", "u1"));
        // The update is checked in the stored note, which is the first in the notes array.
        assertEquals("Leave with the concierge", stubs.washio.data.at("/notes/0/note").asText());
        // The order's notes come back grouped as note types: one after the add and none after the
        // delete.
        assertEquals(1, ((NoteTypes) resolved(OrderService.GetOrderNotes("o1"))).getNoteTypes().size());
        resolved(OrderService.deleteNote(note.getId()));
        assertEquals(0, ((NoteTypes) resolved(OrderService.GetOrderNotes("o1"))).getNoteTypes().size());
        // The types were read before any note was added, so they do not depend on the order's
        // notes.
        assertEquals(3, types.getNoteTypes().size());
    }
}
