/*
 * Follows one order from the delivery report to the finished screen: the tip prompt, the invoice
 * lines and a five-star rating with a comment. setUp keeps the stub server so the test can read
 * what the app wrote into its JSON data, and tearDown clears the app between runs. The single test
 * runs in order, and each stage waits for the screen the previous stage should have brought up.
 */
package com.welriren.washio.ui;

import static com.brademex.washiocore.network.Stubs.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brademex.washiocore.network.OrderService;
import com.brademex.washiocore.network.Stubs;
import com.brademex.washiocore.objects.creators.OrderStatusCreator;
import com.welriren.washio.AppTests;
import com.welriren.washio.R;
import com.welriren.washio.activities.MainActivity;
import com.welriren.washio.adapters.LineItemAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.StubServer;

/** The delivered order: tip prompt, invoice lines and total, rating with a comment. */
@RunWith(RobolectricTestRunner.class)
public class OrderCompleteScreenTest {
    /**
     * The stub server; its washio.data tree is the fake API's storage, read here to check what the
     * app saved.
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


    @Test
    public void tipDialogThenInvoiceThenAFiveStarRating() throws Exception {
        MainActivity main = AppTests.logIn("ann@example.com", "secret1");
        // the drop-off driver's app reports the delivery to the Washio API, which keeps the realtime server current
        Stubs.resolved(OrderService.UpdateOrderStatus(new OrderStatusCreator("o1", "s8", "u1")));
        // The delivery report must be enough to switch the main screen to the order-complete
        // fragment without any user action.
        await(() -> AppTests.shown(main) instanceof OrderCompleteFragment);
        View decor = main.getWindow().getDecorView();
        // The tip prompt is looked up through the window's decor view rather than the fragment's
        // view, and the wait covers the time it takes to appear.
        await(() -> decor.findViewById(R.id.txt_tip_ninjas) != null);
        assertEquals("Would you like to tip Dan and Rita?", ((TextView) decor.findViewById(R.id.txt_tip_ninjas)).getText().toString());
        RadioGroup tips = (RadioGroup) decor.findViewById(R.id.prompt_pref_tip_frame);
        // The tip buttons are added after the prompt appears, so the test waits until a fifth one
        // exists before clicking index 4.
        await(() -> tips.getChildCount() > 4);
        ((RadioButton) tips.getChildAt(4)).performClick();
        // Choosing the fifth option must store 15 at /userTips/u1/percent; the invoice's tip line
        // later shows the same value as 15%.
        await(() -> stubs.washio.data.at("/userTips/u1/percent").asInt() == 15);
        decor.findViewById(R.id.finish).performClick();
        // Three seconds of the main looper's clock are run so delayed work posted after the prompt
        // is finished executes before the invoice is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View complete = AppTests.shown(main).getView();
        RecyclerView lines = (RecyclerView) complete.findViewById(R.id.list_line_item);
        await(() -> lines.getAdapter() != null);
        // Six rows in all, the coupon at index 3 and the tip at index 4.
        assertEquals("two lines, subtotal, coupon, tip and total", 6, lines.getAdapter().getItemCount());
        // a line's row used again for the coupon shows no quantity
        lines.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lines.layout(0, 0, 480, 800);
        // The holder at position 0 is a line item row; rebinding it with position 3 checks that
        // binding the coupon hides the description even on a row that showed one before.
        RecyclerView.ViewHolder row = lines.findViewHolderForAdapterPosition(0);
        ((LineItemAdapter) lines.getAdapter()).onBindViewHolder((LineItemAdapter.ViewHolder) row, 3);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.item_description).getVisibility());
        assertEquals("15%", ((TextView) lines.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.item_price)).getText().toString());

        // Submitting before any stars are set is refused with the please_rate toast and saves
        // nothing.
        complete.findViewById(R.id.submit_rating).performClick();
        assertEquals(main.getString(R.string.please_rate), ShadowToast.getTextOfLatestToast());
        ((RatingBar) complete.findViewById(R.id.rtb_rate)).setRating(5);
        ((EditText) complete.findViewById(R.id.comment_box)).setText("Crisp shirts");
        complete.findViewById(R.id.submit_rating).performClick();
        // Score and comment are written onto the seeded order at index 0, after which the app asks
        // for a rating in the rate_washio dialog.
        await(() -> stubs.washio.data.at("/orders/0/ratingScore").asInt() == 5);
        assertEquals("Crisp shirts", stubs.washio.data.at("/orders/0/ratingNote").asText());
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(main.getString(R.string.rate_washio), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
