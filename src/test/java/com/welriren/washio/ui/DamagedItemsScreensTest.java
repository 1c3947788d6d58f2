/*
 * Tests the stains-and-damages screens for the current order of a logged-in user: setUp logs Ann
 * in and opens the drawer item by its label. shown idles the main looper and then reads the
 * fragment in the container, so each call inside an await condition also moves pending UI work
 * forward. list waits for DamagedItemsFragment and its adapter before laying the list out, and
 * item reads one entry of the stub's inventoryItems. The single test lists the items, adds one
 * with a photo drawn on, edits the original and deletes the new one, checking the stub records at
 * each step.
 */
package com.welriren.washio.ui;

import static com.brademex.washiocore.network.Stubs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brademex.washiocore.utils.ImageUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.welriren.washio.AppTests;
import com.welriren.washio.R;
import com.welriren.washio.activities.MainActivity;
import com.welriren.washio.adapters.DamagedItemsAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

import stubs.StubServer;

/** Stains and damages of the current order: list with brand and colour, add with a drawn-on photo, edit keeping its values, delete. */
@RunWith(RobolectricTestRunner.class)
public class DamagedItemsScreensTest {
    private StubServer stubs;
    /**
     * The logged-in activity from setUp, shared with the helpers and the test.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        stubs = AppTests.start();
        main = AppTests.logIn("ann@example.com", "secret1");
        // Unlike the account tests, the drawer item is named by its visible string resource.
        AppTests.openDrawerItem(main, main.getString(R.string.stains_damages));
    }

    @After
    public void tearDown() throws Exception {
        AppTests.clear();
    }

    /**
     * Idling first lets pending fragment transactions finish, so the container reports the screen
     * just navigated to.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Rows are bound only after measure and layout, so the list is laid out at 480 by 800 before
     * holders are looked up.
     */
    private RecyclerView list() throws Exception {
        await(() -> shown() instanceof DamagedItemsFragment);
        RecyclerView list = (RecyclerView) shown().getView().findViewById(R.id.damaged_item_list_view);
        await(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Selects the entry at position in the spinner with this id; the positions used in the test
     * depend on the stub's option lists.
     */
    private static void choose(View screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
    }

    /**
     * A JSON pointer such as /inventoryItems/1; when no entry exists, Jackson's at returns a
     * missing node rather than null, so has and get checks on it do not throw.
     */
    private JsonNode item(int index) {
        return stubs.washio.data.at("/inventoryItems/" + index);
    }

    @Test
    public void itemsAreListedAddedWithADrawnPhotoEditedAndDeleted() throws Exception {
        // The order starts with one item, whose brand is shown as "Brand: Acme" once its row is
        // bound.
        RecyclerView items = list();
        assertEquals(1, items.getAdapter().getItemCount());
        await(() -> "Brand: Acme".equals(((TextView) items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.brand)).getText().toString()));

        shown().getView().findViewById(R.id.fab_button_add).performClick();
        Fragment add = shown();
        // The photo button hands the work to a camera app, so the test plays that part: it writes
        // the file and then delivers the result by hand.
        add.getView().findViewById(R.id.take_photo).performClick();
        // the camera's part, played by the host: it leaves a photo where the app asked
        try (FileOutputStream photo = new FileOutputStream(ImageUtils.getCameraTempFile(main))) {
            // A 40 by 60 image is written as PNG, a lossless format, so the quality value of 100
            // does not change the output.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        }
        // The result carries null data, so the photo reaches the fragment only through the temp
        // file written above.
        add.onActivityResult(AddDamagedItemFragment.REQUEST_PHOTO, Activity.RESULT_OK, null);
        View editor = shown().getView();
        View canvas = editor.findViewById(R.id.dv_draw);
        long now = SystemClock.uptimeMillis();
        // One stroke is drawn on the photo, pressing at (5,5) and lifting at (30,40) with an event
        // time 10 ms later.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 30, 40, 0));
        editor.findViewById(R.id.save_button).performClick();
        // Saving the drawing returns to the very same add fragment instance.
        await(() -> shown() == add);

        View form = add.getView();
        assertNotNull("the drawn photo is on the form", ((ImageView) form.findViewById(R.id.photo)).getDrawable());
        // The colour spinner's three options load asynchronously, and selections made before they
        // arrive would be lost.
        await(() -> ((Spinner) form.findViewById(R.id.color)).getAdapter() != null && ((Spinner) form.findViewById(R.id.color)).getAdapter().getCount() == 3);
        // Positions 2, 2, 2 and 1 pick the options that the checks below read back as "Suit" and
        // "Wine".
        choose(form, R.id.item_type, 2);
        choose(form, R.id.stain, 2);
        choose(form, R.id.brand, 2);
        choose(form, R.id.color, 1);
        form.findViewById(R.id.fab_button_done).performClick();
        // The wait also requires orderStain, so a record that exists before its stain is attached
        // does not end it.
        await(() -> stubs.washio.data.withArray("inventoryItems").size() == 2 && item(1).has("orderStain"));
        assertEquals("Suit", item(1).at("/item/title").asText());
        assertEquals("Wine", item(1).at("/orderStain/name").asText());
        // where filters a stub collection by the value at a pointer; two tag values must refer to
        // the new item's id.
        assertEquals(2, stubs.washio.where("inventoryTagValues", "/item/id", item(1).get("id").asText()).size());

        RecyclerView again = list();
        await(() -> again.getAdapter().getItemCount() == 2);
        // Row 0 is the original item i1, whose stored stain and brand must be preselected on its
        // edit screen.
        again.findViewHolderForAdapterPosition(0).itemView.performClick();
        View edit = shown().getView();
        await(() -> ((Spinner) edit.findViewById(R.id.color)).getAdapter() != null);
        assertEquals("Ink", ((Spinner) edit.findViewById(R.id.stain)).getSelectedItem());
        assertEquals("Acme", ((Spinner) edit.findViewById(R.id.brand)).getSelectedItem());
        choose(edit, R.id.damage, 1);
        edit.findViewById(R.id.fab_button_done).performClick();
        await(() -> item(0).has("orderDamage"));
        assertEquals("Tear", item(0).at("/orderDamage/name").asText());
        // Changing only the damage must leave i1's brand tag value as "Acme".
        assertEquals("the brand is kept", "Acme", stubs.washio.where("inventoryTagValues", "/item/id", "i1").get(0).at("/tagValue/name").asText());

        // Swiping row 1, the item just added, and confirming marks that item inactive in the stub
        // rather than removing it, which is why the wait checks isActive.
        RecyclerView last = list();
        ((DamagedItemsAdapter) last.getAdapter()).new PaymentItemTouchHelperCallback()
                .onSwiped(last.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !item(1).get("isActive").asBoolean());
    }
}
