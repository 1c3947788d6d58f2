/*
 * Tests the preferences screen that MainActivity shows from the drawer, with a Robolectric runner
 * against the StubServer and its stored washio data. Each test starts the stubs, logs in and opens
 * the screen, then clicks views and checks the stored JSON at fixed paths. The first test checks
 * saved prompt answers, then changes a user-level answer and an order-level answer. The second
 * test covers an invalid custom tip, a 15% tip saved for both user and order, and removing the
 * tip.
 */
package com.welriren.washio.ui;

import static com.brademex.washiocore.network.Stubs.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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

import stubs.StubServer;

/** Preferences and tips, from the drawer, for a user with an order in progress. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesScreenTest {
    /**
     * Holds the stub servers whose washio data each test reads back to confirm what the screen
     * saved.
     */
    private StubServer stubs;
    private MainActivity main;
    private View screen;

    @Before
    public void setUp() throws Exception {
        // The stubs start before logging in, and the drawer item is opened before the container
        // fragment is looked up, so the view belongs to the preferences fragment.
        stubs = AppTests.start();
        main = AppTests.logIn("ann@example.com", "secret1");
        AppTests.openDrawerItem(main, Statics.NAVIGATION_DRAWER_ITEM_PREFERENCES);
        screen = main.getFragmentManager().findFragmentById(R.id.container).getView();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test so that each one starts again from setUp.
        AppTests.clear();
    }

    /**
     * Scans only the direct children of the tip group and matches the label exactly, skipping any
     * child that is not a RadioButton.
     */
    private RadioButton tipButton(String text) {
        RadioGroup tips = (RadioGroup) screen.findViewById(R.id.prompt_pref_tip_frame);
        for (int i = 0; i < tips.getChildCount(); i++) {
            View child = tips.getChildAt(i);
            if (child instanceof RadioButton && text.equals(((RadioButton) child).getText().toString())) return (RadioButton) child;
        }
        // A missing label fails the test here with that label in the message.
        throw new AssertionError("no tip button " + text);
    }

    /**
     * Idles the main looper so the dialog is shown, clicks the chosen button on the latest dialog,
     * then idles again so work posted by the click runs.
     */
    private static void answer(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptsShowTheSavedAnswersAndAnAnswerChanges() throws Exception {
        await(() -> ((RadioButton) screen.findViewById(R.id.pref_unscented)).isChecked());
        await(() -> ((RadioButton) screen.findViewById(R.id.pref_wash_fold)).isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.order_preference).getVisibility());
        screen.findViewById(R.id.pref_shirt_we_decide).performClick();
        // A shirt answer is stored under the user, while the dry-clean answer below is stored
        // under order o1.
        await(() -> "up2v3".equals(stubs.washio.data.at("/userResponses/u1/up2").asText()));
        screen.findViewById(R.id.pref_dry_clean).performClick();
        await(() -> "op1v2".equals(stubs.washio.data.at("/orderResponses/o1/op1").asText()));
    }

    @Test
    public void tipsAreChosenSavedAndDeleted() throws Exception {
        // Tip buttons appear only after loading, so the test waits for at least one child first.
        await(() -> ((ViewGroup) screen.findViewById(R.id.prompt_pref_tip_frame)).getChildCount() > 0);
        tipButton("Other").performClick();
        AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) amount.findViewById(R.id.tip_amount)).setText("abc");
        answer(AlertDialog.BUTTON_POSITIVE);
        // A non-numeric amount such as "abc" only produces this toast.
        assertEquals(main.getString(R.string.invalid_tip_amount), ShadowToast.getTextOfLatestToast());

        tipButton("15%").performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Both records must exist before their percent values are read.
        await(() -> stubs.washio.data.with("orderTips").has("o1") && stubs.washio.data.with("userTips").has("u1"));
        assertEquals(15, stubs.washio.data.at("/userTips/u1/percent").asInt());
        assertEquals(15, stubs.washio.data.at("/orderTips/o1/percent").asInt());

        com.brademex.washiocore.network.Stubs.idle(500);
        tipButton(main.getString(R.string.no_tip)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The no-tip choice is confirmed only if a dialog is still showing, so this step passes
        // whether or not the screen asks.
        if (ShadowAlertDialog.getLatestAlertDialog().isShowing()) answer(AlertDialog.BUTTON_POSITIVE);
        // Only the order tip is checked for removal; the user tip is left unchecked.
        await(() -> !stubs.washio.data.with("orderTips").has("o1"));
    }
}
