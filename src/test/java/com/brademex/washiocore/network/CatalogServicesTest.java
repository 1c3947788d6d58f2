/*
 * Robolectric tests of the catalog calls: service areas, drop shops and cities, available times
 * and turnaround, item prices, and coupons and gift cards. They run against stub services that are
 * restarted and logged into as the first user before each test. Results come back as plain objects
 * and are cast to the expected model types.
 */
package com.brademex.washiocore.network;

import static com.brademex.washiocore.network.Stubs.logIn;
import static com.brademex.washiocore.network.Stubs.resolved;
import static com.brademex.washiocore.network.Stubs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brademex.washiocore.objects.City;
import com.brademex.washiocore.objects.Coupon;
import com.brademex.washiocore.objects.CouponV1;
import com.brademex.washiocore.objects.DateQuery;
import com.brademex.washiocore.objects.DropShop;
import com.brademex.washiocore.objects.Item;
import com.brademex.washiocore.objects.ItemV1;
import com.brademex.washiocore.objects.Order;
import com.brademex.washiocore.objects.ZipSearch;
import com.brademex.washiocore.objects.creators.CouponCreator;
import com.brademex.washiocore.objects.creators.ItemCreator;
import com.brademex.washiocore.objects.times.AvailableTimes;
import com.brademex.washiocore.objects.times.TimeDisplays;
import com.brademex.washiocore.objects.times.TurnaroundTimes;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Locations, date and time, items and prices, coupons and gift cards. */
@RunWith(RobolectricTestRunner.class)
public class CatalogServicesTest {
    @Before
    public void setUp() throws Exception {
        Stubs.restart();
        // Every test runs with this session in place.
        logIn("ann@example.com", "secret1");
    }

    @Test
    public void zipsDropShopsAndCities() throws Exception {
        assertEquals("94107", ((ZipSearch) ((List<?>) resolved(ZipService.IsServiceableArea("94107"))).get(0)).getZip());
        // An unserviced zip gives an empty list, not a failure. Compare the item prices call
        // below, which fails for the same zip.
        assertEquals(0, ((List<?>) resolved(ZipService.IsServiceableArea("99999"))).size());
        // The drop shop looked up by zip is a Firebase wrapper, and the drop shop itself is read
        // from it.
        com.brademex.washiocore.objects.firebase.DropShop byZip =
                (com.brademex.washiocore.objects.firebase.DropShop) resolved(DropShopService.GetDropShopByZip("10001"));
        assertEquals("ny-chelsea", byZip.getDropShop().getLookupKey());
        assertEquals("SoMa Cleaners", ((DropShop) ((List<?>) resolved(CityService.GetDropShops("san-francisco"))).get(0)).name);
        assertEquals(2, ((List<?>) resolved(CityService.GetAllCities())).size());
        assertEquals("CA", ((City) resolved(CityService.GetCity("san-francisco"))).state.stateAbbreviation);
        assertEquals(2, ((List<?>) resolved(DropShopService.GetAllActiveDropShops())).size());

        DateQuery january = new DateQuery(new DateTime(2027, 1, 1, 0, 0), new DateTime(2027, 1, 31, 0, 0));
        // A one-month range holds one order in this zip, with id 30.
        assertEquals(30, (int) ((Order) ((List<?>) resolved(ZipService.GetOrders("94105", january))).get(0)).id);
        // The count is compared as an object, so it must come back as an Integer. A zero of
        // another boxed type would fail.
        assertEquals(0, resolved(DropShopService.GetOrderCount("sf-soma", new DateQuery(new DateTime(2027, 2, 1, 0, 0), new DateTime(2027, 2, 28, 0, 0)))));
    }

    @Test
    public void availableTimesTurnaroundAndDisplays() throws Exception {
        AvailableTimes times = (AvailableTimes) resolved(DateTimeService.GetAvailableTimesForZip("94105"));
        assertEquals("2027-01-04", times.getPickupDays().get(0));
        // The drop-off days offered depend on both the pickup day and the pickup time.
        assertEquals(Arrays.asList("2027-01-06", "2027-01-07"), times.getDropoffDays("2027-01-04", "10:00"));
        // With 2 as the second argument, the result holds two pickup days.
        assertEquals(2, ((AvailableTimes) resolved(DateTimeService.GetAvailableTimesForZip("94105", 2, false, null, null, null, false))).getPickupDays().size());
        // Giving a day and a time restricts pickup to that day. The later pickup time moves the
        // drop-off days one day later than the first case.
        AvailableTimes day = (AvailableTimes) resolved(DateTimeService.GetAvailableTimesForZip("94105", null, false, "2027-01-05", "18:00", null, false));
        assertEquals(Arrays.asList("2027-01-05"), day.getPickupDays());
        assertEquals(Arrays.asList("2027-01-07", "2027-01-08"), day.getDropoffDays("2027-01-05", "18:00"));
        assertEquals(Boolean.TRUE, resolved(DateTimeService.ValidateTurnaround("94105", "2027-01-04", "10:00", "2027-01-06", "18:00")));
        // A same-day drop-off is refused with false rather than a failed call.
        assertEquals(Boolean.FALSE, resolved(DateTimeService.ValidateTurnaround("94105", "2027-01-04", "10:00", "2027-01-04", "18:00")));
        // The first turnaround time for the standard service in this city is 48.
        assertEquals(48, (int) ((TurnaroundTimes) resolved(DateTimeService.GetTurnaroundTimes("san-francisco", false, "STANDARD"))).turnaroundTimes.get(0).turnaroundTime);
        assertEquals("08:00", ((TimeDisplays) resolved(DateTimeService.GetTimeDisplays())).timeDisplays.get(0).militaryTime);
        // The time slots for a day come back as one comma-separated string in 24-hour form.
        assertEquals("08:00,10:00,18:00", resolved(DateTimeService.GetTimeSlotsForDay("monday")));
    }

    @Test
    public void pricesByZipAndItems() throws Exception {
        ItemV1 prices = (ItemV1) resolved(ItemService.GetItemsByZip("10001"));
        // The prices for a zip carry the order minimum as well as the items.
        assertEquals(35.0, prices.getOrderMinimum(), 0);
        assertEquals("Wash & Fold", prices.getItems().get(0).getTitle());
        assertEquals(1, prices.getItems().get(0).getOrdinalValue());
        // Unlike the service-area check, an unknown zip fails this call.
        assertTrue(settle(ItemService.GetItemsByZip("99999")) instanceof Exception);

        // Creating an item for the city adds it to that city's list, taking the count from 1 to 2.
        // Deleting it restores the count.
        Item created = (Item) resolved(ItemService.CreateItem(new ItemCreator(null, 1, 1, "san-francisco", "", false, 2, 16.0, "Suit", "")));
        assertEquals(2, ((List<?>) resolved(ItemService.GetItemsByCity("san-francisco"))).size());
        resolved(ItemService.DeleteItem(created.id));
        assertEquals(1, ((List<?>) resolved(ItemService.GetItemsByCity("san-francisco"))).size());
    }

    @Test
    public void couponsAndGiftCards() throws Exception {
        assertEquals("ANN10", ((CouponV1) resolved(CouponService.GetCoupon("u1"))).getCode());
        // A coupon code is accepted even when given in lower case.
        CouponV1 applied = (CouponV1) resolved(CouponService.ApplyCoupon(new CouponCreator("welcome20", "u1")));
        assertTrue(applied.isCoupon());
        assertEquals(20, applied.getAmount(), 0);
        assertTrue("a percent coupon", applied.isPercent());
        // Refused coupons still resolve, but with an error set. This holds both for an unknown
        // code and for the user's own code.
        assertTrue(((CouponV1) resolved(CouponService.ApplyCoupon(new CouponCreator("NOPE", "u1")))).getError() != null);
        assertTrue(((CouponV1) resolved(CouponService.ApplyCoupon(new CouponCreator("ANN10", "u1")))).getError() != null);

        assertTrue(((String) resolved(GiftCardService.Redeem("GIFT50"))).contains("50"));
        // A gift card can be redeemed only once. The second attempt fails the call.
        assertTrue(settle(GiftCardService.Redeem("GIFT50")) instanceof Exception);
    }

    @Test
    public void v2CouponIsReadCreatedAndUpdated() throws Exception {
        Coupon launch = (Coupon) resolved(CouponService.GetCoupon(40));
        // Times are compared as instants in milliseconds. A DateTime equality check would also
        // require the same zone and chronology.
        assertEquals(new DateTime(2027, 12, 31, 0, 0, DateTimeZone.UTC).getMillis(), launch.endDate.getMillis());
        Coupon created = (Coupon) resolved(CouponService.CreateCoupon(new Coupon(null, "Spring", 15, "SPRING", 50, false, false, true, 1, 2, null,
                new DateTime(2027, 3, 1, 0, 0), new DateTime(2027, 5, 31, 0, 0))));
        assertEquals(new DateTime(2027, 3, 1, 0, 0).getMillis(), created.startDate.getMillis());
        // The update reuses the created coupon's id and start date, and changes only the amount
        // and the end date.
        resolved(CouponService.UpdateCoupon(new Coupon(created.id, "Spring", 20, "SPRING", 50, false, false, true, 1, 2, null,
                created.startDate, new DateTime(2027, 6, 30, 0, 0))));
        Coupon updated = (Coupon) resolved(CouponService.GetCoupon(created.id));
        assertEquals(20, (int) updated.amount);
        assertEquals(new DateTime(2027, 6, 30, 0, 0).getMillis(), updated.endDate.getMillis());
        // A coupon with no end date can still be printed without failing.
        assertTrue("a coupon with no end date prints", new Coupon(null, "Open", 5, "OPEN", 10, false, false, true, 1, 2, null,
                created.startDate, null).toString().contains("Open"));
    }
}
