/*
 * Covers the user service calls of a logged-in customer: addresses, preference prompts and
 * responses, default tip, installation record and user lookup. Each test restarts the stub server
 * and logs in as the same user first, so calls carry that session. The session's user is "u1" in
 * the calls. Results come from promises settled on the main looper; refusals are checked as
 * rejected promises through `settle`.
 */
package com.brademex.washiocore.network;

import static com.brademex.washiocore.network.Stubs.logIn;
import static com.brademex.washiocore.network.Stubs.resolved;
import static com.brademex.washiocore.network.Stubs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brademex.washiocore.objects.AddressesV1;
import com.brademex.washiocore.objects.Preference;
import com.brademex.washiocore.objects.PreferencesPrompt;
import com.brademex.washiocore.objects.TipDefaults;
import com.brademex.washiocore.objects.UserInstallation;
import com.brademex.washiocore.objects.UserV1;
import com.brademex.washiocore.objects.creators.AddressCreatorV1;
import com.brademex.washiocore.objects.creators.DefaultTipCreator;
import com.brademex.washiocore.objects.creators.PreferenceCreator;
import com.brademex.washiocore.objects.creators.UserInstallationCreator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Users: addresses, preference prompts and responses, tips, installation, user lookup. */
@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {
    /**
     * Restart first: it clears the session token, so the login that follows sets the only session
     * the test uses.
     */
    @Before
    public void setUp() throws Exception {
        Stubs.restart();
        logIn("ann@example.com", "secret1");
    }

    @Test
    public void addressesAreAddedEditedListedAndDeleted() throws Exception {
        // The server fills in the city and its lookup key from the zip code; the client sends
        // neither.
        AddressesV1 added = (AddressesV1) resolved(UserService.AddAddress("u1",
                new AddressCreatorV1("94107", "Work", "Front desk", "600 Townsend St", "", 37.77, -122.40)));
        assertEquals("San Francisco", added.getCity());
        assertEquals("san-francisco", added.getCityLookupKey());

        // Edits the address just added, then lists addresses: two means the stub started with one,
        // and the edited one comes second.
        resolved(UserService.EditAddress(added.getId(), new AddressCreatorV1("94107", "Office", "", "600 Townsend St", "3", 37.77, -122.40)));
        List<?> addresses = (List<?>) resolved(UserService.GetAddresses("u1"));
        assertEquals(2, addresses.size());
        assertEquals("Office", ((AddressesV1) addresses.get(1)).getName());

        // Deleting by the id from the add leaves only the starting address.
        resolved(UserService.DeleteAddress(added.getId()));
        assertEquals(1, ((List<?>) resolved(UserService.GetAddresses("u1"))).size());
    }

    @Test
    public void unserviceableZipAndOtherUsersAddressesAreRefused() throws Exception {
        // A zip code the stub does not serve is refused, as is reading the addresses of a user
        // other than the one logged in.
        assertTrue(settle(UserService.AddAddress("u1", new AddressCreatorV1("99999", "Far", "", "1 Nowhere Rd", "", 0, 0))) instanceof Exception);
        assertTrue(settle(UserService.GetAddresses("u2")) instanceof Exception);
    }

    @Test
    public void preferenceResponsesAreSavedAndReadBack() throws Exception {
        // Picks the second of the three prompts and its second response value; the ids come from
        // the server, not from the test.
        List<?> prompts = (List<?>) resolved(UserService.GetPreferencesPrompts());
        assertEquals(3, prompts.size());
        PreferencesPrompt second = (PreferencesPrompt) prompts.get(1);
        resolved(UserService.SetPreferencesResponse("u1", new PreferenceCreator(second.getId(), second.getResponseValues().get(1).getId())));

        // Two responses: one the stub held already, plus the new one second, resolved to its
        // prompt text and value text.
        List<?> responses = (List<?>) resolved(UserService.GetPreferencesResponses("u1"));
        assertEquals(2, responses.size());
        Preference saved = (Preference) responses.get(1);
        assertEquals("Shirts", saved.getPrompt().getPrompt());
        assertEquals("Dry clean", saved.getResponseValue().getValue());
        // A response id that is not among the prompt's values is refused.
        assertTrue(settle(UserService.SetPreferencesResponse("u1", new PreferenceCreator(second.getId(), "nope"))) instanceof Exception);
    }

    @Test
    public void tipIsSetReadAndDeleted() throws Exception {
        // With no tip the call resolves to `JSONObject.NULL`, a JSON null, not Java null.
        assertEquals(JSONObject.NULL, resolved(UserService.GetTip("u1")));
        // Sets a 15% tip from default "td2"; the returned tip's id is what `DeleteTip` needs, and
        // after it the tip reads back as JSON null again.
        TipDefaults.TipDefault tip = (TipDefaults.TipDefault) resolved(UserService.SetTip("u1", new DefaultTipCreator("td2", 0, 15, true, "15%")));
        assertEquals(15, ((TipDefaults.TipDefault) resolved(UserService.GetTip("u1"))).getPercent());
        resolved(UserService.DeleteTip(tip.getId()));
        assertEquals(JSONObject.NULL, resolved(UserService.GetTip("u1")));
        // A custom tip with neither amount nor percent is refused.
        assertTrue("no amount", settle(UserService.SetTip("u1", new DefaultTipCreator(null, 0, 0, false, "custom"))) instanceof Exception);
    }

    @Test
    public void installationAndUserLookup() throws Exception {
        // The installation record comes back with the device id sent.
        UserInstallation installation = (UserInstallation) resolved(UserService.SetUserInstallation("u1",
                new UserInstallationCreator("CLIENT", "3.0.40", "35", "robolectric", "dev-1", "android")));
        assertEquals("dev-1", installation.deviceId);
        // Looks up another user by id; an unknown id rejects.
        UserV1 user = (UserV1) resolved(UserService.GetUser("u2"));
        assertEquals("Bob", user.getFirstName());
        assertTrue(settle(UserService.GetUser("u404")) instanceof Exception);
    }
}
