/*
 * Drives the signed-in main screen through its navigation drawer and checks the pricing, help and
 * coupon screens against the stub backend's data for one user. Every test starts the stub app and
 * logs Ann in during setUp, and clears it afterwards, so no test relies on another's state. The
 * open helper swaps in a screen and lays it out at a fixed size before its rows are read. Help
 * entries are checked by the intent each click starts, or by the toast shown when no installed app
 * can take that intent.
 */
package com.welriren.washio.ui;

import static com.brademex.washiocore.network.Stubs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.welriren.washio.AppTests;
import com.welriren.washio.R;
import com.welriren.washio.activities.LandingActivity;
import com.welriren.washio.activities.MainActivity;
import com.welriren.washio.applications.Config;
import com.welriren.washio.utils.Statics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Pricing, help and the free-Washio coupon screens, from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    /**
     * The activity Ann is logged into. It is replaced before every test, so views found through it
     * never outlive one test.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTests.start();
        main = AppTests.logIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        AppTests.clear();
    }

    /**
     * Opens a drawer entry and returns the root view of the fragment that then fills the
     * container.
     */
    private View open(String item) {
        AppTests.openDrawerItem(main, item);
        Fragment fragment = main.getFragmentManager().findFragmentById(R.id.container);
        View view = fragment.getView();
        // An explicit 480 by 800 measure and layout pass makes adapter-backed views such as the
        // grid and the help menu create and bind their rows; RecyclerView's
        // findViewHolderForAdapterPosition returns null for rows that have not been laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theDrawerOpensEachScreen() {
        // The two arrays are paired by index: each drawer entry must put the fragment class at the
        // same index into the container.
        String[] items = {Statics.NAVIGATION_DRAWER_ITEM_RECURRING, Statics.NAVIGATION_DRAWER_ITEM_PROFILE, Statics.NAVIGATION_DRAWER_ITEM_PRICING,
                Statics.NAVIGATION_DRAWER_ITEM_FREE_WASHIO, Statics.NAVIGATION_DRAWER_ITEM_HELP};
        Class<?>[] screens = {RecurringFragment.class, ProfileFragment.class, PricingFragment.class, CouponFragment.class, HelpFragment.class};
        for (int i = 0; i < items.length; i++) {
            AppTests.openDrawerItem(main, items[i]);
            assertEquals(screens[i], main.getFragmentManager().findFragmentById(R.id.container).getClass());
        }
        // Going back to the order entry last must leave the back stack empty, however many screens
        // were opened before it.
        AppTests.openDrawerItem(main, Statics.NAVIGATION_DRAWER_ITEM_ORDER);
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void pricingShowsTheZipsPricesAndExpandsAnItem() throws Exception {
        View pricing = open(Statics.NAVIGATION_DRAWER_ITEM_PRICING);
        // These three values, like the item prices below, come from the stub data for Ann's zip.
        assertEquals("$30.00", text(pricing, R.id.order_minimum_value));
        assertEquals("$5.99", text(pricing, R.id.delivery_fee_value));
        assertEquals("10 lbs", text(pricing, R.id.weight_minimum_value));
        GridView grid = (GridView) pricing.findViewById(R.id.list);
        // Five adapter entries are expected. Position 3 is clicked with id 3, and the shared
        // expanded view must then show that entry's name and price.
        assertEquals(2 + 3, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        View expanded = pricing.findViewById(R.id.expanded_view);
        assertEquals(View.VISIBLE, expanded.getVisibility());
        assertEquals("Shirt", text(expanded, R.id.item_name));
        assertEquals("$3.50", text(expanded, R.id.item_price));
    }

    /**
     * Clicks the help row at an adapter position and returns the next intent the activity started,
     * or null when the click started none.
     */
    private Intent clickHelp(RecyclerView menu, int position) {
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void helpEntriesOpenWhatTheyName() {
        RecyclerView menu = (RecyclerView) open(Statics.NAVIGATION_DRAWER_ITEM_HELP).findViewById(R.id.help_menu);
        assertEquals(LandingActivity.class.getName(), clickHelp(menu, 0).getComponent().getClassName());
        assertEquals(Config.FAQ_URL, clickHelp(menu, 1).getData().toString());
        // No app can handle the dial intent yet, so position 2 starts nothing and the screen falls
        // back to the feature_unavailable toast.
        assertEquals(null, clickHelp(menu, 2));
        assertEquals(main.getString(R.string.feature_unavailable), ShadowToast.getTextOfLatestToast());
        // The earlier toast is cleared so that the check after the e-mail click can only pass on a
        // toast from that click.
        ShadowToast.reset();
        assertEquals("no e-mail app", null, clickHelp(menu, 4));
        assertEquals(main.getString(R.string.feature_unavailable), ShadowToast.getTextOfLatestToast());
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "app";
        app.activityInfo.name = "App";
        // These two registrations must match the intents the screen builds, action and URI alike,
        // for the package manager to resolve them; once both resolve, positions 2 and 4 start an
        // activity instead of showing a toast.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + Config.WASHIO_PHONE)), app);
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, android.net.Uri.fromParts("mailto", Config.WASHIO_EMAIL, null)), app);
        assertEquals("tel:" + Config.WASHIO_PHONE, clickHelp(menu, 2).getData().toString());
        assertEquals(Config.WASHIO_EMAIL, clickHelp(menu, 4).getData().getSchemeSpecificPart());
        assertEquals(Config.EULA_URL, clickHelp(menu, 7).getData().toString());
        assertEquals(Config.WASHIO_BLOG, clickHelp(menu, 9).getData().toString());
    }

    /**
     * Opens the redeem dialog, types a code into it and confirms, then waits until the answer's
     * toast appears.
     */
    private void redeem(View coupon, String code) throws InterruptedException {
        coupon.findViewById(R.id.redeem_coupon).performClick();
        // The dialog's custom view is cast straight to EditText, so this helper depends on the
        // dialog holding a bare EditText as its view.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Toasts are cleared after the click, so the wait below ends only on a toast that shows up
        // after this point, and the caller reads that one.
        ShadowToast.reset();
        await(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void freeWashioShowsCopiesSharesAndRedeems() throws Exception {
        View coupon = open(Statics.NAVIGATION_DRAWER_ITEM_FREE_WASHIO);
        // Ann's own code, which the stub data holds for her, is shown and must also be what the
        // click below copies to the clipboard.
        assertEquals("ANN10", text(coupon, R.id.coupon_code));
        assertTrue(text(coupon, R.id.share_washio_title).contains("$10"));
        coupon.findViewById(R.id.coupon_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ANN10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        coupon.findViewById(R.id.invite_friends).performClick();
        // The invite button starts a chooser; the intent it wraps in EXTRA_INTENT carries the
        // share text, which must contain Ann's code.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("ANN10"));

        // An unknown code is rejected with the backend's message as it stands, while a known one
        // is answered with the app's own coupon_applied string.
        redeem(coupon, "NOPE");
        assertEquals("Invalid coupon code", ShadowToast.getTextOfLatestToast());
        redeem(coupon, "welcome20");
        assertEquals(main.getString(R.string.coupon_applied), ShadowToast.getTextOfLatestToast());
    }
}
