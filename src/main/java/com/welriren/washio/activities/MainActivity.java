/*
 * On creation, a missing saved user id or Parse user sends the app to the landing screen and ends
 * the activity. Otherwise it builds the wallet client and the drawer, starts Firebase
 * authentication and starts the data fetches. showHome picks the container's base screen from the
 * sticky Order event, which onCurrentOrderChanged keeps up to date. Drawer entries and fragment
 * callbacks push other screens onto the back stack through show. An order awaiting confirmation is
 * held in pendingOrder across the masked- and full-wallet activity results until placeOrder
 * creates it. After that, the back stack is cleared and the new order is followed.
 */
package com.welriren.washio.activities;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.AccountService;
import com.brademex.washiocore.network.CouponService;
import com.brademex.washiocore.network.ItemService;
import com.brademex.washiocore.network.OrderService;
import com.brademex.washiocore.network.UserService;
import com.brademex.washiocore.network.firebase.FirebaseManager;
import com.brademex.washiocore.objects.AddressesV1;
import com.brademex.washiocore.objects.CouponV1;
import com.brademex.washiocore.objects.OrderInventoryItem;
import com.brademex.washiocore.objects.OrderPreferencesPrompts;
import com.brademex.washiocore.objects.OrderStatusV1;
import com.brademex.washiocore.objects.OrderV1;
import com.brademex.washiocore.objects.PreferencesPrompt;
import com.brademex.washiocore.objects.TipDefaults;
import com.brademex.washiocore.objects.UserPreferencesPrompts;
import com.brademex.washiocore.objects.creators.CouponCreator;
import com.brademex.washiocore.objects.creators.OrderCreatorV1;
import com.brademex.washiocore.objects.firebase.Order;
import com.brademex.washiocore.objects.times.AvailableTimes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.parse.ParseUser;
import com.welriren.washio.R;
import com.welriren.washio.applications.Config;
import com.welriren.washio.pojo.AddressList;
import com.welriren.washio.pojo.DriverLocation;
import com.welriren.washio.pojo.OnViewItemActionListener;
import com.welriren.washio.pojo.OrderStatusList;
import com.welriren.washio.ui.AddAddressFragment;
import com.welriren.washio.ui.AddDamagedItemFragment;
import com.welriren.washio.ui.AddPaymentFragment;
import com.welriren.washio.ui.BaseFragment;
import com.welriren.washio.ui.ChangeTimesFragment;
import com.welriren.washio.ui.CouponFragment;
import com.welriren.washio.ui.DamagedItemsFragment;
import com.welriren.washio.ui.EditImageFragment;
import com.welriren.washio.ui.HelpFragment;
import com.welriren.washio.ui.MyAddressesFragment;
import com.welriren.washio.ui.MyPaymentsFragment;
import com.welriren.washio.ui.OrderCompleteFragment;
import com.welriren.washio.ui.OrderConfirmationFragment;
import com.welriren.washio.ui.OrderFragment;
import com.welriren.washio.ui.OrderStatusFragment;
import com.welriren.washio.ui.PreferencesFragment;
import com.welriren.washio.ui.PricingFragment;
import com.welriren.washio.ui.ProfileFragment;
import com.welriren.washio.ui.RecurringFragment;
import com.welriren.washio.utils.SessionManager;
import com.welriren.washio.utils.Statics;
import com.welriren.washio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The launcher: without a user it opens the walkthrough; with one it follows the current order on Firebase,
 * fetches what the screens read and posts it as sticky events, and hosts the screens behind the drawer.
 */
public class MainActivity extends BaseActivity implements BaseFragment.OnNewViewRequestListener, OnViewItemActionListener,
        FirebaseManager.AvailableTimesListener, ProfileFragment.OnAddressesListener, ProfileFragment.OnPaymentsListener,
        HelpFragment.OnItemClickListener, OrderStatusFragment.OnChangeTimesListener {

    /**
     * Request codes that onActivityResult uses to tell the two wallet results apart.
     */
    private static final int REQUEST_FULL_WALLET = 1002;
    private static final int REQUEST_MASKED_WALLET = 1004;

    /**
     * Non-null only when onCreate got past the login check, which is why onDestroy tests it before
     * removing the Firebase listeners.
     */
    private DrawerLayout drawerLayout;
    private GoogleApiClient googleApiClient;
    /**
     * Set by a successful masked-wallet result and read through getMaskedWallet; null before that.
     */
    private MaskedWallet maskedWallet;
    /**
     * The order's fields in onOrderConfirmation's parameter order: 2-5 are pick-up and drop-off
     * day and time, 6 is the card id and 9 is the address. It is cleared only when a created order
     * comes back with an id.
     */
    private String[] pendingOrder;
    private String userId;
    /**
     * Id of the latest order found by followCurrentOrder; null until one is found.
     */
    private String currentOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = SessionManager.getSessionManager().getUserIdStr(this);
        // Both a stored id and a Parse session are required. The early return skips the rest of
        // setup and leaves drawerLayout and googleApiClient null, which onStart, onStop and
        // onDestroy check for.
        if (TextUtils.isEmpty(userId) || ParseUser.getCurrentUser() == null) {
            startActivity(new Intent(this, LandingActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        // The wallet environment is production only when Config's mode equals "production"
        // exactly; any other mode uses the test environment.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(Wallet.API, new Wallet.WalletOptions.Builder()
                .setEnvironment(Config.getMode(this).equals("production") ? WalletConstants.ENVIRONMENT_PRODUCTION : WalletConstants.ENVIRONMENT_TEST)
                .build()).build();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        final ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        // The same list backs the adapter and the click lookup, so a clicked position maps
        // straight to its label.
        final List<String> items = drawerItems();
        drawerList.setAdapter(new ArrayAdapter<>(this, R.layout.drawer_item, items));
        drawerList.setOnItemClickListener((parent, view, position, id) -> {
            // The drawer is closed first, so the chosen screen is not left behind it.
            drawerLayout.closeDrawer(Gravity.START);
            onDrawerItemClicked(items.get(position));
        });

        // Device info is recorded and the current order is followed only when authentication
        // succeeds.
        FirebaseManager.INSTANCE.authenticate(result -> {
            if (result) {
                FirebaseManager.INSTANCE.updateDeviceInfo(userId, ConfigBase.getVersion(this));
                followCurrentOrder();
            }
        }, ConfigBase.firebaseToken());
        // Starts at once without waiting for authentication. Its results arrive as sticky events,
        // so a screen that starts later still reads them.
        loadUserData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Null when onCreate returned early for a missing user.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Listeners can only have been added after the login check passed, which is exactly when
        // drawerLayout is set.
        if (drawerLayout != null) {
            FirebaseManager.INSTANCE.removeCurrentOrderListener();
            FirebaseManager.INSTANCE.removeDriverLocationListener();
            FirebaseManager.INSTANCE.removeAvailableTimesListener();
        }
        super.onDestroy();
    }

    /** The screens are framework fragments, whose back stack FragmentActivity's back does not pop. */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /** The drawer's entries: the screens that the app holds. */
    private List<String> drawerItems() {
        List<String> items = new ArrayList<>();
        items.add(Statics.NAVIGATION_DRAWER_ITEM_ORDER);
        items.add(Statics.NAVIGATION_DRAWER_ITEM_RECURRING);
        items.add(Statics.NAVIGATION_DRAWER_ITEM_PREFERENCES);
        items.add(Statics.NAVIGATION_DRAWER_ITEM_PROFILE);
        items.add(Statics.NAVIGATION_DRAWER_ITEM_PRICING);
        items.add(Statics.NAVIGATION_DRAWER_ITEM_FREE_WASHIO);
        items.add(Statics.NAVIGATION_DRAWER_ITEM_HELP);
        // This entry is a localized string rather than a constant, so onDrawerItemClicked reaches
        // it through its default branch.
        items.add(getString(R.string.stains_damages));
        return items;
    }

    private void onDrawerItemClicked(String item) {
        switch (item) {
            case Statics.NAVIGATION_DRAWER_ITEM_ORDER:
                // Pops every stacked screen, leaving the home screen that showHome placed outside
                // the back stack.
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            case Statics.NAVIGATION_DRAWER_ITEM_RECURRING:
                show(new RecurringFragment());
                break;
            case Statics.NAVIGATION_DRAWER_ITEM_PREFERENCES:
                onPreferencesClicked();
                break;
            case Statics.NAVIGATION_DRAWER_ITEM_PROFILE:
                show(new ProfileFragment());
                break;
            case Statics.NAVIGATION_DRAWER_ITEM_PRICING:
                show(new PricingFragment());
                break;
            case Statics.NAVIGATION_DRAWER_ITEM_FREE_WASHIO:
                show(new CouponFragment());
                break;
            case Statics.NAVIGATION_DRAWER_ITEM_HELP:
                show(new HelpFragment());
                break;
            default:
                onDamagedItemsClicked();
        }
    }

    /**
     * Gives the fragment a new one-value argument Bundle, replacing any arguments it had.
     */
    private void show(Fragment fragment, String key, int value) {
        Bundle arguments = new Bundle();
        arguments.putInt(key, value);
        fragment.setArguments(arguments);
        show(fragment);
    }

    private void show(Fragment fragment, String key, boolean value) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(key, value);
        fragment.setArguments(arguments);
        show(fragment);
    }

    /**
     * Each screen replaces the container and is pushed onto the back stack, so back returns to the
     * previous one. Plain commit is rejected once the activity's state has been saved, unlike
     * showHome's commitAllowingStateLoss.
     */
    private void show(Fragment fragment) {
        getFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /** The home screen under the others: the screen that the order's state calls for. */
    private void showHome() {
        // The last Order posted by onCurrentOrderChanged. followCurrentOrder removes it when no
        // order exists, so null leads to the order screen.
        Order order = EventBus.getDefault().getStickyEvent(Order.class);
        String status = order != null && order.getStatus() != null ? order.getStatus().getStatusLookup() : null;
        // For example, a delivered or billed status with rating 0 gives OrderCompleteFragment,
        // while the same status with rating 4 gives OrderFragment. Any status outside
        // isInProgress's finished list gives OrderStatusFragment, and no status gives
        // OrderFragment.
        Fragment home = status == null ? new OrderFragment()
                : isInProgress(status) ? new OrderStatusFragment()
                : order.getRatingScore() == 0 && (Statics.ORDER_STATUS_ORDER_DELIVERED.equals(status) || Statics.ORDER_STATUS_CUSTOMER_BILLED.equals(status))
                ? new OrderCompleteFragment() : new OrderFragment();
        // Runs queued transactions first, so the container lookup sees a screen just committed by
        // show.
        getFragmentManager().executePendingTransactions();
        Fragment current = getFragmentManager().findFragmentById(R.id.container);
        // Read as current == null || (no back stack && different class). While any screen is
        // stacked, an existing home is kept. The home is committed outside the back stack, so back
        // never removes it. commitAllowingStateLoss lets this run from callbacks that arrive after
        // the state was saved.
        if (current == null || getFragmentManager().getBackStackEntryCount() == 0 && current.getClass() != home.getClass()) {
            getFragmentManager().beginTransaction().replace(R.id.container, home).commitAllowingStateLoss();
        }
    }

    /** An order between its placing and its drop-off, which the status screen follows. */
    private static boolean isInProgress(String status) {
        // Any status not listed here, including an unknown lookup, counts as in progress.
        switch (status) {
            case Statics.ORDER_STATUS_ORDER_DELIVERED:
            case Statics.ORDER_STATUS_CUSTOMER_BILLED:
            case Statics.ORDER_STATUS_CUSTOMER_REFUNDED:
            case Statics.ORDER_STATUS_ORDER_CANCELLED:
            case Statics.ORDER_STATUS_ORDER_CLOSED:
                return false;
            default:
                return true;
        }
    }

    /** Listens for the user's active order and, while a driver has it, for the driver's location. */
    private void followCurrentOrder() {
        // A result that is not an OrderV1, or that has no id, counts as no order. A failed request
        // only redraws the home from whatever Order is already sticky.
        OrderService.GetLatestUserOrder(userId).done(result -> {
            if (result instanceof OrderV1 && ((OrderV1) result).getId() != null) {
                currentOrderId = ((OrderV1) result).getId();
                // Later changes to this order arrive in onCurrentOrderChanged, which also places
                // the home screen.
                FirebaseManager.INSTANCE.addCurrentOrderListener(this::onCurrentOrderChanged, currentOrderId);
            } else {
                EventBus.getDefault().removeStickyEvent(Order.class);
                showHome();
            }
        }).fail(error -> showHome());
    }

    private void onCurrentOrderChanged(Order order) {
        // A null order leaves both the sticky Order and the screen unchanged.
        if (order == null) {
            return;
        }
        // Posted before showHome runs, because showHome reads this sticky event to choose the
        // screen.
        EventBus.getDefault().postSticky(order);
        Order.DropoffShiftActual dropoff = order.getDropoffShiftActual();
        Order.PickupShiftActual pickup = order.getPickupShiftActual();
        // the pick-up driver until the order is picked up, then the drop-off driver, as the status screen names them
        String driverId = isBeforePickup(order) ? (pickup != null && pickup.getUser() != null ? pickup.getUser().getId() : null)
                : (dropoff != null && dropoff.getUser() != null ? dropoff.getUser().getId() : null);
        // With no driver on the relevant shift, no location listener is added. Each location fix
        // replaces the sticky DriverLocation.
        if (driverId != null) {
            FirebaseManager.INSTANCE.addDriverLocationListener(
                    (latitude, longitude) -> EventBus.getDefault().postSticky(new DriverLocation(latitude, longitude)), driverId);
        }
        showHome();
    }

    private static boolean isBeforePickup(Order order) {
        // A missing status counts as just placed, so the pick-up driver is chosen. For example,
        // arrived-for-pick-up selects the pick-up driver, and any later status selects the
        // drop-off driver.
        switch (order.getStatus() != null ? order.getStatus().getStatusLookup() : Statics.ORDER_STATUS_ORDER_PLACED) {
            case Statics.ORDER_STATUS_ORDER_PLACED:
            case Statics.ORDER_STATUS_1_HOUR_BEFORE_PICKUP:
            case Statics.ORDER_STATUS_10_MINUTES_BEFORE_PICKUP:
            case Statics.ORDER_STATUS_ARRIVED_FOR_PICKUP:
                return true;
            default:
                return false;
        }
    }

    /** Fetches what the screens read and posts it as sticky events. */
    @SuppressWarnings("unchecked")
    private void loadUserData() {
        // The address list is posted first. Item prices are then fetched for the first address's
        // zip, only when at least one address exists.
        UserService.GetAddresses(userId).done(result -> {
            ArrayList<AddressesV1> addresses = (ArrayList<AddressesV1>) result;
            EventBus.getDefault().postSticky(new AddressList(addresses));
            if (!addresses.isEmpty()) {
                ItemService.GetItemsByZip(addresses.get(0).getZip()).done(EventBus.getDefault()::postSticky);
            }
        });
        // Cards are fetched only when a card-account id is stored in the session.
        String stripeId = SessionManager.getSessionManager().getStripeId();
        if (!TextUtils.isEmpty(stripeId)) {
            AccountService.GetCreditCards(stripeId).done(EventBus.getDefault()::postSticky);
        }
        CouponService.GetCoupon(userId).done(EventBus.getDefault()::postSticky);
        // EventBus keys sticky events by class, so each raw list is wrapped in its own holder
        // type. This keeps statuses, tip defaults and the two kinds of preference prompts from
        // overwriting one another.
        OrderService.GetStatuses().done(result -> EventBus.getDefault().postSticky(new OrderStatusList((ArrayList<OrderStatusV1>) result)));
        OrderService.GetTipDefaults(userId).done(result -> {
            TipDefaults tipDefaults = new TipDefaults();
            tipDefaults.setTipDefaults((ArrayList<TipDefaults.TipDefault>) result);
            EventBus.getDefault().postSticky(tipDefaults);
        });
        UserService.GetPreferencesPrompts().done(result -> {
            UserPreferencesPrompts prompts = new UserPreferencesPrompts();
            prompts.setPreferencesPrompts((ArrayList<PreferencesPrompt>) result);
            EventBus.getDefault().postSticky(prompts);
        });
        OrderService.GetPreferencesPrompts().done(result -> {
            OrderPreferencesPrompts prompts = new OrderPreferencesPrompts();
            prompts.setPreferencesPrompts((ArrayList<PreferencesPrompt>) result);
            EventBus.getDefault().postSticky(prompts);
        });
    }

    @Override
    public void onAvailableTimesChanged(AvailableTimes times) {
        // A null value is ignored, keeping the previous sticky times.
        if (times != null) {
            EventBus.getDefault().postSticky(times);
        }
    }

    // OnViewItemActionListener

    @Override
    public void onNavIconClicked() {
        drawerLayout.openDrawer(Gravity.START);
    }

    /** Shares Washio with the user's own coupon code. */
    @Override
    public void onShareBtnClicked() {
        // Prefers the code from the sticky CouponV1 fetched by loadUserData; until that arrives,
        // the session's saved coupon is used.
        CouponV1 coupon = EventBus.getDefault().getStickyEvent(CouponV1.class);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message,
                coupon != null ? coupon.getCode() : SessionManager.getSessionManager().getCoupon()));
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    // OrderStatusFragment.OnChangeTimesListener

    @Override
    public void onChangeTimesSelected() {
        show(new ChangeTimesFragment());
    }

    // HelpFragment.OnItemClickListener

    @Override
    public void onItemClicked(String title, String url) {
        // Hands the link to whichever app handles ACTION_VIEW for it; the title is not used.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // ProfileFragment's listeners

    @Override
    public void onAddressesClicked() {
        show(new MyAddressesFragment());
    }

    @Override
    public void onPaymentsClicked() {
        show(new MyPaymentsFragment());
    }

    // BaseFragment.OnNewViewRequestListener

    @Override
    public void getLatestOrder() {
        followCurrentOrder();
    }

    @Override
    public void onAddAddress() {
        show(new AddAddressFragment());
    }

    @Override
    public void onAddCardClicked() {
        show(new AddPaymentFragment());
    }

    @Override
    public void onAddDamagedItem() {
        // A null item opens the screen in add mode rather than edit mode.
        show(AddDamagedItemFragment.forItem(currentOrderId, null));
    }

    /** Invites friends: shares the user's coupon code. */
    @Override
    public void onContactList() {
        onShareBtnClicked();
    }

    /** The stained and damaged items of the current order. */
    @Override
    public void onDamagedItemsClicked() {
        // Without a known current order, a toast is shown instead of opening the list.
        if (currentOrderId == null) {
            Utils.showToast(this, R.string.no_current_order);
            return;
        }
        Bundle order = new Bundle();
        order.putString("ORDER_ID", currentOrderId);
        Fragment items = new DamagedItemsFragment();
        items.setArguments(order);
        show(items);
    }

    @Override
    public void onEditAddress(int position) {
        // The address position is passed as the int argument "ADDRESS_INDEX".
        show(new AddAddressFragment(), "ADDRESS_INDEX", position);
    }

    /** Draws on the photo; the drawing goes back to the screen that asked. */
    @Override
    public void onEditImage(Bitmap bitmap) {
        Bundle image = new Bundle();
        image.putParcelable("IMAGE", bitmap);
        Fragment editor = new EditImageFragment();
        editor.setArguments(image);
        // The container's current screen becomes the editor's target under REQUEST_EDIT_IMAGE.
        // AddDamagedItemFragment handles that code by reading the "IMAGE" extra.
        editor.setTargetFragment(getFragmentManager().findFragmentById(R.id.container), AddDamagedItemFragment.REQUEST_EDIT_IMAGE);
        show(editor);
    }

    /**
     * The order to confirm: address id, zip, pick-up day and time, drop-off day and time, card, notes, free and clear,
     * address and recurrence. With Android Pay the confirmation screen shows it; without, the card on file pays.
     */
    @Override
    public void onOrderConfirmation(String addressId, String zip, String pickupDay, String pickupTime, String dropoffDay, String dropoffTime,
                                    String stripeCardId, String notes, String isFreeAndClear, String address, String recurrence) {
        // Kept across the wallet round trip, whose result returns in onActivityResult.
        pendingOrder = new String[]{addressId, zip, pickupDay, pickupTime, dropoffDay, dropoffTime, stripeCardId, notes, isFreeAndClear, address, recurrence};
        // Sends a fixed estimated total of "30.00"; the result comes back under
        // REQUEST_MASKED_WALLET.
        Wallet.Payments.loadMaskedWallet(googleApiClient, MaskedWalletRequest.newBuilder().setEstimatedTotalPrice("30.00").build(),
                REQUEST_MASKED_WALLET);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Wallet results are ignored unless an order is pending.
        if (requestCode == REQUEST_MASKED_WALLET && pendingOrder != null) {
            if (resultCode == RESULT_OK) {
                // Kept for getMaskedWallet; the confirmation screen itself receives only display
                // strings.
                maskedWallet = data.getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET);
                Bundle order = new Bundle();
                order.putString("ADDRESS", pendingOrder[9]);
                // Each string is the converted day, a space, then the converted time.
                order.putString("PICKUP_STR", Utils.convertDateFormat(pendingOrder[2]) + " " + Utils.convertTimeFormat(pendingOrder[3]));
                order.putString("DROPOFF_STR", Utils.convertDateFormat(pendingOrder[4]) + " " + Utils.convertTimeFormat(pendingOrder[5]));
                Fragment confirmation = new OrderConfirmationFragment();
                confirmation.setArguments(order);
                show(confirmation);
            } else {
                // Any masked-wallet result other than OK, including a cancel, places the order at
                // once with the card chosen on the order screen.
                placeOrder(pendingOrder[6]);
            }
        } else if (requestCode == REQUEST_FULL_WALLET && pendingOrder != null) {
            if (resultCode == RESULT_OK) {
                // The wallet's payment token takes the place of the card id.
                placeOrder(((FullWallet) data.getParcelableExtra(WalletConstants.EXTRA_FULL_WALLET)).getPaymentToken());
            } else {
                // pendingOrder is kept, so the order can still be placed later.
                Utils.showToast(this, R.string.android_pay_failed);
            }
        }
    }

    /** Creates the pending order, paid with this card, and follows it. */
    private void placeOrder(String stripeCardId) {
        // Fields map by index: 0 address id, 1 zip, 2-5 times, 7 notes, 8 free and clear, 9
        // address, 10 recurrence. The card comes from the argument, and null is passed in the
        // tenth constructor position.
        String[] o = pendingOrder;
        showLoadingDialog();
        OrderService.CreateOrder(new OrderCreatorV1(o[0], o[1], o[2], o[3], o[4], o[5], stripeCardId, o[7], o[8], null, o[9], o[10]))
                .done(result -> {
                    OrderV1 order = (OrderV1) result;
                    // An order returned without an id is a refusal. The first error message is
                    // shown, or a generic one if there is none, and pendingOrder stays set.
                    if (order.getId() != null) {
                        pendingOrder = null;
                        Utils.showToast(this, R.string.order_placed);
                        // Clears every stacked screen so that showHome, once the new order is
                        // followed, can put the status screen in place.
                        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        getLatestOrder();
                    } else {
                        Utils.showToast(this, order.getError() != null ? order.getError().get(0).getMsg() : getString(R.string.failed_place_order));
                    }
                })
                .fail(error -> Utils.showToast(this, R.string.failed_place_order))
                .always((state, resolved, rejected) -> hideLoadingDialog());
    }

    public MaskedWallet getMaskedWallet() {
        return maskedWallet;
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    @Override
    public void onNewViewRequest(String view, Object data) {
        // Only the settings view is handled; any other view name, and the data, are ignored.
        if (Statics.SETTINGS_FRAGMENT.equals(view)) {
            onPreferencesClicked();
        }
    }

    @Override
    public void onOrderStatusChanged() {
        followCurrentOrder();
    }

    @Override
    public void onPreferencesClicked() {
        show(new PreferencesFragment());
    }

    @Override
    public void onRecurringOrder() {
        // Reuses the order screen with its RECURRING argument set to true.
        show(new OrderFragment(), OrderFragment.RECURRING, true);
    }

    /** Asks for a coupon code and applies it to the account. */
    @Override
    public void onRedeemCouponClicked() {
        final EditText code = new EditText(this);
        code.setHint(R.string.coupon_code);
        new AlertDialog.Builder(this)
                .setTitle(R.string.redeem_coupon)
                .setView(code)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    showLoadingDialog();
                    // The entered code is trimmed before it is sent.
                    CouponService.ApplyCoupon(new CouponCreator(code.getText().toString().trim(), userId)).done(result -> {
                        CouponV1 coupon = (CouponV1) result;
                        // Success requires both isCoupon and no error; otherwise the coupon's
                        // error text is shown.
                        Utils.showToast(this, coupon.isCoupon() && coupon.getError() == null
                                ? getString(R.string.coupon_applied) : coupon.getError());
                    }).fail(error -> Utils.showToast(this, R.string.coupon_failed))
                            .always((state, resolved, rejected) -> hideLoadingDialog());
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onUpdateDamagedItem(OrderInventoryItem item) {
        // Opens the same screen in edit mode for the given item of the current order.
        show(AddDamagedItemFragment.forItem(currentOrderId, item));
    }
}
