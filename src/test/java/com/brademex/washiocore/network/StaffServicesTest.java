/*
 * Exercises the calls of the staff-facing services (driver, cleaner, enterprise, admin build
 * versions) and log posting against a fresh stub server per test. Each call returns a promise that
 * `Stubs.resolved` settles by idling the main looper, asserting success. `Stubs.settle` returns
 * the rejection instead, so failure cases are checked with `instanceof Exception`. Some checks
 * read the stub server's stored data by path, so they see what the call wrote on the server side
 * rather than what the client reports.
 */
package com.brademex.washiocore.network;

import static com.brademex.washiocore.network.Stubs.resolved;
import static com.brademex.washiocore.network.Stubs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brademex.washiocore.objects.Company;
import com.brademex.washiocore.objects.LatLng;
import com.brademex.washiocore.objects.User;
import com.brademex.washiocore.objects.admin.S3VersionObject;
import com.brademex.washiocore.objects.cleaner.issues.AllIssues;
import com.brademex.washiocore.objects.cleaner.issues.Delay;
import com.brademex.washiocore.objects.cleaner.issues.Discrepancy;
import com.brademex.washiocore.objects.cleaner.issues.Rejection;
import com.brademex.washiocore.objects.driver.DriverSchedulePreferences;
import com.brademex.washiocore.objects.driver.SchedulePreferences;
import com.brademex.washiocore.utils.WLog;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

/** The calls of the maker's other apps: driver, cleaner, enterprise, admin versions; and log posting. */
@RunWith(RobolectricTestRunner.class)
public class StaffServicesTest {
    /**
     * The server returned by `Stubs.restart`; its `washio.data` tree lets tests read the stub's
     * stored records directly by path.
     */
    private StubServer stubs;

    /**
     * Runs before each test: `restart` stops the previous stub server, starts a new one with its
     * initial data and clears the session token, so no test sees another's writes.
     */
    @Before
    public void setUp() throws Exception {
        stubs = Stubs.restart();
    }

    @Test
    public void driverLocationCheckInScheduleAndPreferences() throws Exception {
        // The city lookup key selects the drivers; the first one the stub has there is expected to
        // be "Dan".
        assertEquals("Dan", ((User) ((List<?>) resolved(DriverService.GetDriversByCityLookup("san-francisco"))).get(0)).firstName);
        LatLng location = (LatLng) resolved(DriverService.GetLocation(2, new DateTime()));
        assertEquals(37.78, location.getLatitude(), 0);
        // Driver 2's check-in state lives at `/v2Users/1` in the stub data, so the test reads the
        // server's record to prove the write reached it.
        resolved(DriverService.Checkin(2));
        assertTrue(stubs.washio.data.at("/v2Users/1/_checkedIn").asBoolean());
        resolved(DriverService.Checkout(2));
        assertTrue(!stubs.washio.data.at("/v2Users/1/_checkedIn").asBoolean());
        // The stub holds exactly one schedule entry for driver 2.
        assertEquals(1, ((List<?>) resolved(DriverService.GetSchedule(2))).size());

        // Saves preferences carrying the note "mornings", then reads them back; the check only
        // looks for that text in the result's string form.
        resolved(DriverService.SaveSchedulePreferences(2, new DriverSchedulePreferences(new SchedulePreferences(3, 5, 1, 2, 0, "mornings"), new ArrayList<>(), new ArrayList<>())));
        assertTrue(resolved(DriverService.GetSchedulePreferences(2, new DateTime())).toString().contains("mornings"));
        // An unknown driver id makes the promise reject; `settle` hands back the error instead of
        // failing.
        assertTrue(settle(DriverService.Checkin(404)) instanceof Exception);
    }

    @Test
    public void cleanerIssuesAreCreatedListedAndDeleted() throws Exception {
        // The stub offers exactly two delay reasons.
        assertEquals(2, ((List<?>) resolved(CleanerService.GetDelayReasons())).size());
        Rejection rejection = (Rejection) resolved(CleanerService.CreateRejection(new Rejection(null, 1, 30, "Jacket", "leather", 1, true)));
        Delay delay = (Delay) resolved(CleanerService.CreateDelay(new Delay(null, 1, 30, "Suit", "press broken", 2)));
        resolved(CleanerService.CreateDiscrepancy(new Discrepancy(null, 1, 30, "", "Shirt", "Blouse")));
        // The created delay comes back with the reason text the stub attaches, not the free text
        // "press broken" that was sent.
        assertEquals("Extra care needed", delay.delayReason.reason);

        // One lookup by the same two ids returns rejections, discrepancies and delays together,
        // one of each after the three creates above.
        AllIssues issues = (AllIssues) resolved(CleanerService.GetOrderIssues(1, 30));
        assertEquals(1, issues.rejections.size());
        assertEquals(1, issues.rejections.get(0).cleanerRejectionReasonId);
        assertEquals("Blouse", issues.discrepancies.get(0).itemReceivedInstead);
        assertEquals("Extra care needed", issues.delays.get(0).reason);

        // Deleting the rejection returned by its create removes it from the next lookup; the other
        // two kinds are not checked here.
        resolved(CleanerService.DeleteRejection(rejection));
        assertEquals(0, ((AllIssues) resolved(CleanerService.GetOrderIssues(1, 30))).rejections.size());
        // An order the stub does not know rejects.
        assertTrue(settle(CleanerService.GetOrderIssues(9, 30)) instanceof Exception);
    }

    @Test
    public void companiesEmployeesAndManagers() throws Exception {
        // Company 1 of the stub, its two employees and its single manager.
        assertEquals("acme.example", ((Company) resolved(EnterpriseService.GetCompany(1))).emailExtension);
        assertEquals(2, ((List<?>) resolved(EnterpriseService.GetEmployees(1))).size());
        List<?> managers = (List<?>) resolved(EnterpriseService.GetManagers(1));
        assertEquals(1, managers.size());
        assertEquals("Eve", ((User) managers.get(0)).firstName);
    }

    @Test
    public void buildVersionsFromTheBuckets() throws Exception {
        // The production bucket's first entry is expected to be build 623.
        List<?> production = (List<?>) resolved(AdminService.GetS3Versions("washio-android-production"));
        assertEquals(623, (int) ((S3VersionObject) production.get(0)).build);
        // The prefix form gathers entries across the buckets whose names start with it: three in
        // all, and the test relies on their order (staging second, master third).
        List<?> all = (List<?>) resolved(AdminService.GetAllS3Versions("washio-android-"));
        assertEquals(3, all.size());
        assertEquals("staging", ((S3VersionObject) all.get(1)).branch);
        assertEquals("master", ((S3VersionObject) all.get(2)).branch);
    }

    @Test
    public void logsArePosted() throws Exception {
        // `Warn` returns a promise, so the post can be awaited; the first stored log holds the
        // message and the level "warn".
        resolved(WLog.Warn("low on detergent"));
        assertEquals("low on detergent", stubs.washio.data.at("/logs/0/message").asText());
        assertEquals("warn", stubs.washio.data.at("/logs/0/level").asText());
    }
}
