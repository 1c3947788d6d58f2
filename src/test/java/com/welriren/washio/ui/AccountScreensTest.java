/*
 * Tests the profile, address and payment screens as the drawer of a logged-in MainActivity opens
 * them, plus the sign-up chain from SignupActivity through its address and card fragments. Every
 * screen is a fragment, which the tests take from AppTests.shown or from the container after each
 * navigation step. Results are checked against the stub server's records: parse user records, and
 * the JSON in stubs.washio.data under addresses and customers. Because saves are asynchronous,
 * each check runs through await. Swipe deletion is driven by calling the adapters' swipe callbacks
 * directly, and confirm then accepts the dialog that follows.
 */
package com.welriren.washio.ui;

import static com.brademex.washiocore.network.Stubs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brademex.washiocore.ConfigBase;
import com.welriren.washio.AppTests;
import com.welriren.washio.R;
import com.welriren.washio.activities.LandingActivity;
import com.welriren.washio.activities.MainActivity;
import com.welriren.washio.activities.SignupActivity;
import com.welriren.washio.adapters.AddressesAdapter;
import com.welriren.washio.adapters.PaymentAdapter;
import com.welriren.washio.utils.SessionManager;
import com.welriren.washio.utils.Statics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** Profile, addresses and payments, from the drawer as the app opens them, and the sign-up chain. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Stub server from AppTests.start, whose parse and washio records the tests inspect.
     */
    private StubServer stubs;

    @Before
    public void setUp() throws Exception {
        stubs = AppTests.start();
    }

    @After
    public void tearDown() throws Exception {
        AppTests.clear();
    }


    /**
     * Casts the view with this id to EditText, so an id that names another kind of view throws
     * ClassCastException. The ViewGroup overload further down picks a child by index instead.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Reads any TextView, EditText fields included, as a plain String.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A RecyclerView creates and binds rows only when it is laid out, so without measure and
     * layout findViewHolderForAdapterPosition has no holders to return. The fixed 480 by 800 size
     * leaves room for the few rows these tests use.
     */
    private static RecyclerView list(Fragment fragment, int id) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Clicks the positive button of the latest alert dialog, then idles the main looper so that
     * work posted by the click runs before the caller goes on. If no dialog has been shown, this
     * throws NullPointerException.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ann's stored name and e-mail appear on the profile; the done button shows only after an
     * edit, and saving writes the change to u1's stub record. Logging out clears the user id and
     * the Washio token, and the MainActivity it restarts sends the user to LandingActivity.
     */
    @Test
    public void profileShowsAndSavesTheUserThenLogsOut() throws Exception {
        MainActivity main = AppTests.logIn("ann@example.com", "secret1");
        AppTests.openDrawerItem(main, Statics.NAVIGATION_DRAWER_ITEM_PROFILE);
        View profile = AppTests.shown(main).getView();
        assertEquals("Ann", text(profile, R.id.first_name));
        assertEquals("ann@example.com", text(profile, R.id.email));
        assertEquals(View.GONE, profile.findViewById(R.id.fab_button_done).getVisibility());

        type(profile, R.id.first_name, "Anna");
        assertEquals(View.VISIBLE, profile.findViewById(R.id.fab_button_done).getVisibility());
        profile.findViewById(R.id.fab_button_done).performClick();
        // The wait is on the stub's record, not the form, so it proves the save reached the
        // server.
        await(() -> "Anna".equals(stubs.parse.user("u1").path("first_name").asText()));

        // Log-out asks first; confirm accepts the question.
        profile.findViewById(R.id.log_out).performClick();
        confirm();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("", SessionManager.getSessionManager().getUserIdStr(main));
        assertEquals("", ConfigBase.washioToken());
        // MainActivity is built from the intent that log-out started; with no user stored, it
        // forwards to LandingActivity.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(LandingActivity.class.getName(), shadowOf(restarted).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Ann starts with one address. An address with zip 99999 is refused with the
     * service_unavailable dialog and 94105 is accepted; the new row then gets apartment 12 on its
     * edit screen, and a left swipe with confirm deletes it.
     */
    @Test
    public void addressesAreListedAddedEditedAndDeleted() throws Exception {
        MainActivity main = AppTests.logIn("ann@example.com", "secret1");
        AppTests.openDrawerItem(main, Statics.NAVIGATION_DRAWER_ITEM_PROFILE);
        AppTests.shown(main).getView().findViewById(R.id.addresses).performClick();
        Fragment addresses = AppTests.shown(main);
        assertEquals(1, list(addresses, R.id.address_list).getAdapter().getItemCount());

        addresses.getView().findViewById(R.id.fab_button_add).performClick();
        View add = AppTests.shown(main).getView();
        type(add, R.id.address, "500 Howard St");
        type(add, R.id.zip, "99999");
        add.findViewById(R.id.fab_button_done).performClick();
        // The zip is checked asynchronously, so the test waits for the dialog before reading its
        // message.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(main.getString(R.string.service_unavailable), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        type(add, R.id.zip, "94105");
        add.findViewById(R.id.fab_button_done).performClick();
        // Waits for both the server write and the return to the list screen, since the list is
        // read next.
        await(() -> stubs.washio.data.withArray("addresses").size() == 2);
        await(() -> AppTests.shown(main) instanceof MyAddressesFragment);

        RecyclerView rows = list(AppTests.shown(main), R.id.address_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Position 1 is the address just added, after Ann's original one; the edit screen showing
        // "500 Howard St" confirms it.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        View edit = AppTests.shown(main).getView();
        // The edit form fills in asynchronously, so the test waits for the address text before
        // typing.
        await(() -> "500 Howard St".equals(text(edit, R.id.address)));
        type(edit, R.id.apt, "12");
        edit.findViewById(R.id.fab_button_done).performClick();
        await(() -> "12".equals(stubs.washio.data.at("/addresses/1/apartmentNumber").asText()));

        await(() -> AppTests.shown(main) instanceof MyAddressesFragment);
        // The list is looked up again because the list screen is shown anew after the edit. The
        // swipe callback is an inner class of the adapter, so it is built from this adapter
        // instance, and its onSwiped opens the delete dialog that confirm accepts.
        RecyclerView again = list(AppTests.shown(main), R.id.address_list);
        ((AddressesAdapter) again.getAdapter()).new PaymentItemTouchHelperCallback()
                .onSwiped(again.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        confirm();
        await(() -> stubs.washio.data.withArray("addresses").size() == 1);
    }

    /**
     * With Ann's only address at position 0, the delete button on its edit screen plus a
     * confirmation leaves the list with 0 rows.
     */
    @Test
    public void theLastAddressIsDeletedFromItsEditScreen() throws Exception {
        MainActivity main = AppTests.logIn("ann@example.com", "secret1");
        AppTests.openDrawerItem(main, Statics.NAVIGATION_DRAWER_ITEM_PROFILE);
        AppTests.shown(main).getView().findViewById(R.id.addresses).performClick();
        list(AppTests.shown(main), R.id.address_list).findViewHolderForAdapterPosition(0).itemView.performClick();
        View edit = AppTests.shown(main).getView();
        await(() -> "1 Market St".equals(text(edit, R.id.address)));
        edit.findViewById(R.id.delete_address).performClick();
        confirm();
        await(() -> AppTests.shown(main) instanceof MyAddressesFragment);
        // The count is awaited because the list screen reloads after the deletion.
        await(() -> list(AppTests.shown(main), R.id.address_list).getAdapter().getItemCount() == 0);
    }

    /**
     * Ann's credit and her one card are shown. Card number 5105105105105100 is refused with the
     * no_prepaid_card toast and 5555555555554444 is accepted, after which swiping the first row
     * deletes the original card.
     */
    @Test
    public void paymentsListCreditAndCardsAddAndDelete() throws Exception {
        MainActivity main = AppTests.logIn("ann@example.com", "secret1");
        AppTests.openDrawerItem(main, Statics.NAVIGATION_DRAWER_ITEM_PROFILE);
        AppTests.shown(main).getView().findViewById(R.id.payments).performClick();
        Fragment payments = AppTests.shown(main);
        // The title containing "12.50" is awaited because the credit loads after the screen opens.
        await(() -> text(payments.getView(), R.id.title).contains("12.50"));
        assertEquals(1, list(payments, R.id.payment_list).getAdapter().getItemCount());

        payments.getView().findViewById(R.id.add_card).performClick();
        View add = AppTests.shown(main).getView();
        ((Spinner) add.findViewById(R.id.years)).setSelection(1);
        type(add, R.id.cvc, "123");
        // card_number is a ViewGroup whose first child is the number field, so the child-index
        // overload of type is used.
        type((ViewGroup) add.findViewById(R.id.card_number), 0, "5105105105105100");
        type(add, R.id.zip, "94105");
        add.findViewById(R.id.fab_button_done).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        // The refusal leaves the same form open, so the retry below types into it again.
        assertEquals(main.getString(R.string.no_prepaid_card), ShadowToast.getTextOfLatestToast());

        type((ViewGroup) add.findViewById(R.id.card_number), 0, "5555555555554444");
        type(add, R.id.cvc, "321");
        add.findViewById(R.id.fab_button_done).performClick();
        // The cards live under customer 0's cards/data array in the stub, and a second entry shows
        // the new card was saved.
        await(() -> stubs.washio.data.at("/customers/0/cards/data").size() == 2);
        await(() -> AppTests.shown(main) instanceof MyPaymentsFragment);
        RecyclerView cards = list(AppTests.shown(main), R.id.payment_list);
        await(() -> cards.getAdapter().getItemCount() == 2);

        ((PaymentAdapter) cards.getAdapter()).new SwipeCallback().onSwiped(cards.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        // The swipe on row 0 opened a confirmation, which is accepted here.
        confirm();
        await(() -> stubs.washio.data.at("/customers/0/cards/data").size() == 1);
        // The card left has last4 4444, so row 0 was Ann's original card and the new card was
        // kept.
        assertEquals("4444", stubs.washio.data.at("/customers/0/cards/data/0/last4").asText());
    }

    /**
     * Types into the child at this index of form, which must be an EditText.
     */
    private static void type(ViewGroup form, int child, String text) {
        ((EditText) form.getChildAt(child)).setText(text);
    }

    /**
     * Registration leads to AddAddressFragment, then AddPaymentFragment in the same container. The
     * address is saved under the new user's id, and the card goes to a customer whose id equals
     * the stripeId on the new Parse user. The restarted MainActivity starts nothing further,
     * because the user is now logged in.
     */
    @Test
    public void signUpGoesThroughAddressAndCardThenRestartsLoggedIn() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // The activity's content view serves as the root so the View-based type helper can reach
        // every field on the form.
        View form = signup.findViewById(android.R.id.content);
        type(form, R.id.first_name, "Cy");
        type(form, R.id.last_name, "Ng");
        type(form, R.id.email, "cy@example.com");
        type(form, R.id.phone, "4155550123");
        type(form, R.id.password, "secret3");
        signup.findViewById(R.id.fab_button_next).performClick();
        await(() -> signup.getFragmentManager().findFragmentById(R.id.container) instanceof AddAddressFragment);

        View address = signup.getFragmentManager().findFragmentById(R.id.container).getView();
        type(address, R.id.address, "600 Townsend St");
        type(address, R.id.zip, "94107");
        address.findViewById(R.id.fab_button_done).performClick();
        await(() -> signup.getFragmentManager().findFragmentById(R.id.container) instanceof AddPaymentFragment);
        // By the time the address step is done the user is registered, so the id read here belongs
        // to the new account.
        String userId = SessionManager.getSessionManager().getUserIdStr(signup);
        assertEquals("94107", stubs.washio.data.at("/addresses/1/zip").asText());
        assertEquals(userId, stubs.washio.data.at("/addresses/1/_userId").asText());

        View card = signup.getFragmentManager().findFragmentById(R.id.container).getView();
        ((Spinner) card.findViewById(R.id.years)).setSelection(1);
        type((ViewGroup) card.findViewById(R.id.card_number), 0, "4242424242424242");
        type(card, R.id.cvc, "123");
        type(card, R.id.zip, "94107");
        card.findViewById(R.id.fab_button_done).performClick();
        await(() -> shadowOf(signup).peekNextStartedActivity() != null);
        Intent restart = shadowOf(signup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The stripeId on the new user's parse record ties that user to customer 1 in the Washio
        // stub.
        String stripeId = stubs.parse.user(userId).get("stripeId").asText();
        assertEquals("4242", stubs.washio.data.at("/customers/1/cards/data/0/last4").asText());
        assertEquals(stripeId, stubs.washio.data.at("/customers/1/id").asText());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // A null next intent shows that MainActivity kept the new user instead of sending them to
        // the landing screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
