/*
 * Runs the pick-up scheduling screen from two sticky bus events. An address list fills the address
 * picker, and choosing an address looks up its drop shop by zip and registers a times listener for
 * that shop. Each AvailableTimes event then refills four wheels in a cascade where every choice
 * narrows the next. Placing an order runs a chain of promises: fetch the cards, pick the first
 * eligible one, validate the chosen times for the address's zip, and pass a valid result to the
 * activity's confirmation. Small static callback classes carry the chosen values through each
 * asynchronous step and forward to fragment methods.
 */
package com.welriren.washio.ui;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.AccountService;
import com.brademex.washiocore.network.DateTimeService;
import com.brademex.washiocore.network.DropShopService;
import com.brademex.washiocore.network.UserService;
import com.brademex.washiocore.network.firebase.FirebaseManager;
import com.brademex.washiocore.objects.AddressesV1;
import com.brademex.washiocore.objects.CreditCardV1;
import com.brademex.washiocore.objects.creators.UserInstallationCreator;
import com.brademex.washiocore.objects.firebase.DropShop;
import com.brademex.washiocore.objects.times.AvailableTimes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welriren.washio.R;
import com.welriren.washio.activities.BaseActivity;
import com.welriren.washio.activities.MainActivity;
import com.welriren.washio.pojo.AddressList;
import com.welriren.washio.pojo.OnViewItemActionListener;
import com.welriren.washio.utils.SessionManager;
import com.welriren.washio.utils.Utils;
import com.welriren.washio.views.HorizontalPicker;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;

import java.util.ArrayList;
import java.util.Date;

import de.greenrobot.event.EventBus;

/**
 * The home screen: schedules a pick-up. The user picks an address (its drop shop's available times follow) and the
 * pick-up and drop-off day and time; placing the order checks the card on file and the times, then asks the
 * activity to confirm the order. With the argument "RECURRING" the order repeats weekly.
 */
public class OrderFragment extends BaseFragment {
    /**
     * Argument key read in onCreateView as a boolean. A missing key or a missing argument bundle
     * both mean a one-off order.
     */
    public static final String RECURRING = "RECURRING";
    /**
     * Sent as the last confirmation argument only when the order is recurring; otherwise that
     * argument is null.
     */
    private static final String RECURRENCE = "weekly";

    /**
     * Set by onEvent(AddressList) and null until the first event. Package-private because
     * AddressSelectedListener reads it by picker index. placeOrderButtonPressed treats null as
     * having no addresses.
     */
    AddressList addressList;
    /**
     * Lookup key of the drop shop whose times listener was last registered. It is compared on each
     * address selection so that choosing another address in the same shop's zone registers nothing
     * new.
     */
    String currentDropShopLookupKey;
    /**
     * Null until the first AvailableTimes event. The wheel-refresh methods read it directly, and
     * placeOrderButtonPressed checks it before trusting the wheels.
     */
    private AvailableTimes availableTimes;
    private HorizontalPicker addressPicker;
    private NumberPicker pickupDays, pickupTimes, dropoffDays, dropoffTimes;
    private EditText notes;
    private MapView mapView;
    private GoogleMap googleMap;
    /**
     * Copied from the arguments once per view creation and captured into the callbacks when an
     * order is placed.
     */
    private boolean recurring;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_view, container, false);
        // getArguments() is null when the fragment was created without a bundle, so it is checked
        // before reading the flag.
        recurring = getArguments() != null && getArguments().getBoolean(RECURRING, false);
        ((TextView) view.findViewById(R.id.title)).setText(recurring ? R.string.recurring_order : R.string.schedule_pickup);
        View leftNavButton = view.findViewById(R.id.left_nav_button);
        leftNavButton.setVisibility(View.VISIBLE);
        leftNavButton.setOnClickListener(NavButtonListener.create(this));

        mapView = (MapView) view.findViewById(R.id.map);
        // MapView needs each lifecycle call forwarded by hand. This one restores its state, and
        // the overrides below forward the rest.
        mapView.onCreate(savedInstanceState);
        mapView.setOnTouchListener(MapTouchListener.create(this));
        // The map arrives later through this callback. If an address is already selected by then,
        // the map is centred on it now; otherwise the address listener's updateMap call does it.
        mapView.getMapAsync(map -> {
            googleMap = map;
            // A negative index means the picker has nothing selected yet, so there is no address
            // to show.
            if (addressPicker.getSelectedItem() >= 0) {
                updateMap(addressPicker.getSelectedItem());
            }
        });

        addressPicker = (HorizontalPicker) view.findViewById(R.id.address_picker);
        addressPicker.setOnItemSelectedListener(new AddressSelectedListener(this));
        pickupDays = (NumberPicker) view.findViewById(R.id.pick_up_days);
        pickupTimes = (NumberPicker) view.findViewById(R.id.pick_up_times);
        dropoffDays = (NumberPicker) view.findViewById(R.id.drop_off_days);
        dropoffTimes = (NumberPicker) view.findViewById(R.id.drop_off_times);
        // The wheels cascade. A new pickup day refreshes pickup times, then drop-off days, then
        // drop-off times. A new pickup time refreshes from drop-off days down. A new drop-off day
        // refreshes only drop-off times. Nothing depends on the drop-off time wheel, so it has no
        // listener.
        pickupDays.setOnValueChangedListener((picker, oldValue, newValue) -> showPickupTimes());
        pickupTimes.setOnValueChangedListener((picker, oldValue, newValue) -> showDropoffDays());
        dropoffDays.setOnValueChangedListener((picker, oldValue, newValue) -> showDropoffTimes());
        notes = (EditText) view.findViewById(R.id.notes);
        view.findViewById(R.id.place_order).setOnClickListener(PlaceOrderListener.create(this));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration delivers the most recent AddressList and AvailableTimes at once, so
        // the screen fills even when those events were posted before it started. The matching
        // unregister in onStop stops events from reaching a stopped fragment.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view exists only after onCreateView, so its state is saved only when it was
        // created.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Rebuilds the picker labels from the new list, in the same order, so a picker index is also
     * an index into addressList.
     */
    public void onEvent(AddressList addressList) {
        this.addressList = addressList;
        String[] names = new String[addressList.getAddressListV1().size()];
        for (int i = 0; i < names.length; i++) {
            AddressesV1 address = addressList.getAddressListV1().get(i);
            // An address with an empty name is labelled by its street text instead.
            names[i] = TextUtils.isEmpty(address.getName()) ? address.getAddress() : address.getName();
        }
        addressPicker.setValues(names);
        // Selecting the first entry starts the drop-shop lookup for that address.
        addressPicker.setSelectedItem(0);
    }

    /**
     * A new set of times may drop earlier choices, so the whole cascade is refreshed from the top:
     * pickup days first, then the dependent wheels.
     */
    public void onEvent(AvailableTimes times) {
        availableTimes = times;
        show(pickupDays, times.getPickupDays(), true);
        showPickupTimes();
    }

    /** Puts the choices on a wheel, days as "Mon, Jan 4" and times as "6:00 PM"; its choice is kept while offered. */
    private static boolean show(NumberPicker wheel, ArrayList<String> values, boolean days) {
        // Finds where the wheel's current raw value sits in the new list. The result is -1 if the
        // value is gone or the wheel has never been filled, because chosen then returns null.
        int kept = values.indexOf(chosen(wheel));
        // The array always has at least one slot, so the range 0..length-1 stays valid. An empty
        // list shows a single "-".
        String[] shown = new String[Math.max(values.size(), 1)];
        for (int i = 0; i < values.size(); i++) {
            shown[i] = days ? Utils.convertDateFormat(values.get(i)) : Utils.convertTimeFormat(values.get(i));
        }
        // The old labels are cleared before the range changes, so the wheel never indexes a
        // previous, possibly shorter, array.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(shown.length - 1);
        wheel.setDisplayedValues(values.isEmpty() ? new String[]{"-"} : shown);
        // A surviving choice keeps its new position; otherwise the wheel resets to the first
        // entry. For example, if the old value moves to index 2, the wheel shows 2; if it is gone,
        // kept is -1 and the wheel shows 0.
        wheel.setValue(Math.max(0, kept));
        // The tag holds the raw, unformatted values, so chosen returns server strings rather than
        // the display text.
        wheel.setTag(values);
        // False tells the caller the earlier choice was lost. showPickupTimes uses this to apply
        // the default time.
        return kept >= 0;
    }

    @SuppressWarnings("unchecked")
    private static String chosen(NumberPicker wheel) {
        ArrayList<String> values = (ArrayList<String>) wheel.getTag();
        // Returns null for a wheel never filled or filled with an empty list. Otherwise the value
        // indexes the tag list, whose size matches the wheel's range set in show.
        return values == null || values.isEmpty() ? null : values.get(wheel.getValue());
    }

    private void showPickupTimes() {
        // When the previous pickup time is no longer offered for the chosen day, the day's default
        // index is used instead. A negative default is clamped to 0, so a default of -1 shows the
        // first time.
        if (!show(pickupTimes, availableTimes.getPickupTimes(chosen(pickupDays)), false)) {
            pickupTimes.setValue(Math.max(0, availableTimes.getDefaultPickupTimeIndex(chosen(pickupDays))));
        }
        // Drop-off days depend on the pickup day and time, so they are refreshed only after both
        // pickup wheels hold their final values.
        showDropoffDays();
    }

    private void showDropoffDays() {
        // Refilled with chosen(pickupTimes) as it is now, so the order of calls in this cascade
        // matters.
        show(dropoffDays, availableTimes.getDropoffDays(chosen(pickupDays), chosen(pickupTimes)), true);
        showDropoffTimes();
    }

    private void showDropoffTimes() {
        show(dropoffTimes, availableTimes.getDropoffTimes(chosen(pickupDays), chosen(pickupTimes), chosen(dropoffDays)), false);
    }

    /** Centres the map on the chosen address. */
    void updateMap(int index) {
        // The index comes from the address picker, whose entries line up with addressList.
        AddressesV1 address = addressList.getAddressListV1().get(index);
        // Nothing is drawn until the map is ready. A latitude and longitude of exactly 0,0 is
        // taken to mean the address has no location.
        if (googleMap != null && (address.getLatitude() != 0 || address.getLongitude() != 0)) {
            LatLng position = new LatLng(address.getLatitude(), address.getLongitude());
            // Zoom level 15 is close enough to see the streets around the address.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
            googleMap.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_user)));
        }
    }

    /**
     * The host activity must implement OnViewItemActionListener; otherwise this cast throws.
     */
    final void onNavButtonClicked(View view) {
        ((OnViewItemActionListener) activity).onNavIconClicked();
    }

    /** The map stays where the address puts it: its touches are not passed on. */
    final boolean onMapTouched(View view, MotionEvent event) {
        return true;
    }

    final void onPlaceOrderClicked(View view) {
        placeOrderButtonPressed();
    }

    private void placeOrderButtonPressed() {
        // The checks run in order: an address, then a stored card id, then offered times. The
        // first thing missing sends the user to the screen that supplies it, and nothing is sent
        // to the server.
        if (addressList == null || addressList.getAddressListV1().isEmpty()) {
            ((OnNewViewRequestListener) activity).onAddAddress();
            return;
        }
        // The card id kept in the session. An empty or missing value means no card has been added
        // yet.
        String stripeId = SessionManager.getSessionManager().getStripeId();
        if (TextUtils.isEmpty(stripeId)) {
            ((OnNewViewRequestListener) activity).onAddCardClicked();
            return;
        }
        // The drop-off time wheel is last in the cascade. A null here means its list is empty, so
        // there is nothing to order.
        if (availableTimes == null || chosen(dropoffTimes) == null) {
            Utils.showToast(activity, R.string.no_times_available);
            return;
        }

        // the device placing the order is registered for the user; its answer is not waited for
        UserService.SetUserInstallation(userIdStr, new UserInstallationCreator("CLIENT", ConfigBase.getVersion(activity), Build.VERSION.RELEASE,
                Build.MODEL, Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID), "android"))
                .done(InstallationRegisteredCallback.create())
                .fail(InstallationFailedCallback.create())
                .always(InstallationFinishedCallback.create());

        ((BaseActivity) activity).showLoadingDialog();
        // The loading dialog shown just above is closed by onCardsFailed, by onCardsLoaded when no
        // card qualifies, or by onTimesValidationFinished.
        Promise cards = AccountService.GetCreditCards(stripeId);
        // The four wheel values and the recurring flag are captured now and carried through both
        // requests. Turning a wheel while a request is running does not change this order.
        new AndroidDeferredManager().when(cards)
                .done(CardsLoadedCallback.create(this, chosen(pickupDays), chosen(pickupTimes), chosen(dropoffDays), chosen(dropoffTimes), new Date(), recurring))
                .fail(CardsFailedCallback.create(this))
                .always(CardsFinishedCallback.create());
    }

    /**
     * The installation callbacks only log, since placing the order does not depend on the
     * registration's result.
     */
    static void onInstallationRegistered(Object installation) {
        Log.d("OrderFragment", "installation registered");
    }

    static void onInstallationFailed(Object error) {
        Log.w("OrderFragment", "installation not registered: " + error);
    }

    static void onInstallationFinished(Promise.State state, Object resolved, Object rejected) {
        Log.d("OrderFragment", "installation " + state);
    }

    /** With the cards on file: the first card that is not Android Pay pays, if the drop shop still offers the times. */
    final void onCardsLoaded(String pickupDay, String pickupTime, String dropoffDay, String dropoffTime,
                                                    Date start, boolean recurring, Object result) {
        // Stays null until a card qualifies. The null test in the loop keeps the first match. For
        // example, the tokenization methods ["android_pay", "x", "y"] select the second card's id.
        String stripeCardId = null;
        CreditCardV1 cards = (CreditCardV1) result;
        // A missing card container or data list is treated like an empty list, which leads to the
        // add-card screen.
        if (cards.getCards() != null && cards.getCards().getData() != null) {
            for (CreditCardV1.Cards.Data card : cards.getCards().getData()) {
                if (stripeCardId == null && !"android_pay".equals(card.getTokenization_method())) {
                    stripeCardId = card.getId();
                }
            }
        }
        // No later callback runs on this path, so the dialog has to be closed here before the user
        // goes on to add a card.
        if (stripeCardId == null) {
            ((BaseActivity) activity).hideLoadingDialog();
            ((OnNewViewRequestListener) activity).onAddCardClicked();
            return;
        }
        // The address is the one selected when the cards arrive. Its id and zip go into the
        // validation callback, and its zip keys the turnaround check.
        AddressesV1 address = addressList.getAddressListV1().get(addressPicker.getSelectedItem());
        // Checks with the server that the captured pickup and drop-off strings still form an
        // allowed turnaround for this zip.
        new AndroidDeferredManager().when(DateTimeService.ValidateTurnaround(address.getZip(), pickupDay, pickupTime, dropoffDay, dropoffTime))
                .done(TimesValidatedCallback.create(this, address.getId(), address.getZip(), pickupDay, pickupTime, dropoffDay, dropoffTime,
                        stripeCardId, start, recurring))
                .fail(TimesValidationFailedCallback.create(this))
                .always(TimesValidationFinishedCallback.create(this));
    }

    /**
     * When the card request fails, the dialog is closed and the order stops with a message.
     */
    final void onCardsFailed(Object error) {
        ((BaseActivity) activity).hideLoadingDialog();
        Utils.showToast(activity, R.string.failed_place_order);
    }

    /**
     * Only logs; closing the dialog for the cards step is handled by the done and fail paths.
     */
    static void onCardsFinished(Promise.State state, Object resolved, Object rejected) {
        Log.d("OrderFragment", "cards " + state);
    }

    /** The times are still offered: the order's eleven strings go to the activity's confirmation. */
    final void onTimesValidated(String addressId, String zip, String pickupDay, String pickupTime, String dropoffDay, String dropoffTime,
                                String stripeCardId, Date start, boolean recurring, Object valid) {
        // Anything other than a Boolean true, including null, counts as unavailable times, and the
        // user is told so in a dialog.
        if (!Boolean.TRUE.equals(valid)) {
            new AlertDialog.Builder(activity).setMessage(R.string.times_unavailable).setPositiveButton(R.string.ok, null).show();
            return;
        }
        // Read again here only for its street text, which goes into the confirmation along with
        // the captured values.
        AddressesV1 address = addressList.getAddressListV1().get(addressPicker.getSelectedItem());
        ((OnNewViewRequestListener) activity).onOrderConfirmation(addressId, zip, pickupDay, pickupTime, dropoffDay, dropoffTime,
                stripeCardId, notes.getText().toString(), "false", address.getAddress(), recurring ? RECURRENCE : null);
    }

    /**
     * Only the message is shown here; the dialog is closed by the always callback.
     */
    final void onTimesValidationFailed(Object error) {
        Utils.showToast(activity, R.string.failed_place_order);
    }

    /**
     * This callback runs after both done and fail, so the dialog is closed whatever the validation
     * result.
     */
    final void onTimesValidationFinished(Promise.State state, Object resolved, Object rejected) {
        ((BaseActivity) activity).hideLoadingDialog();
    }

    /**
     * Forwards the title bar's left button to the fragment. This and the next two listener classes
     * follow one pattern: hold the fragment and delegate a single method.
     */
    static final class NavButtonListener implements View.OnClickListener {
        private final OrderFragment fragment;

        private NavButtonListener(OrderFragment orderFragment) {
            this.fragment = orderFragment;
        }

        private static View.OnClickListener getInstance(OrderFragment orderFragment) {
            return new NavButtonListener(orderFragment);
        }

        public static View.OnClickListener create(OrderFragment orderFragment) {
            return new NavButtonListener(orderFragment);
        }

        @Override
        public void onClick(View view) {
            this.fragment.onNavButtonClicked(view);
        }
    }

    /**
     * Forwards map touches to onMapTouched, whose return value decides whether the touch is
     * consumed.
     */
    static final class MapTouchListener implements View.OnTouchListener {
        private final OrderFragment fragment;

        private MapTouchListener(OrderFragment orderFragment) {
            this.fragment = orderFragment;
        }

        private static View.OnTouchListener getInstance(OrderFragment orderFragment) {
            return new MapTouchListener(orderFragment);
        }

        public static View.OnTouchListener create(OrderFragment orderFragment) {
            return new MapTouchListener(orderFragment);
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return this.fragment.onMapTouched(view, motionEvent);
        }
    }

    /**
     * Forwards the place-order button to the fragment.
     */
    static final class PlaceOrderListener implements View.OnClickListener {
        private final OrderFragment fragment;

        private PlaceOrderListener(OrderFragment orderFragment) {
            this.fragment = orderFragment;
        }

        private static View.OnClickListener getInstance(OrderFragment orderFragment) {
            return new PlaceOrderListener(orderFragment);
        }

        public static View.OnClickListener create(OrderFragment orderFragment) {
            return new PlaceOrderListener(orderFragment);
        }

        @Override
        public void onClick(View view) {
            this.fragment.onPlaceOrderClicked(view);
        }
    }

    /**
     * Holds no state, so one shared instance serves every order. The same is true of the other two
     * installation callbacks and CardsFinishedCallback.
     */
    static final class InstallationRegisteredCallback implements DoneCallback {
        private static final InstallationRegisteredCallback instance = new InstallationRegisteredCallback();

        private InstallationRegisteredCallback() {
        }

        public static DoneCallback create() {
            return instance;
        }

        @Override
        public void onDone(Object installation) {
            OrderFragment.onInstallationRegistered(installation);
        }
    }

    static final class InstallationFailedCallback implements FailCallback {
        private static final InstallationFailedCallback instance = new InstallationFailedCallback();

        private InstallationFailedCallback() {
        }

        public static FailCallback create() {
            return instance;
        }

        @Override
        public void onFail(Object error) {
            OrderFragment.onInstallationFailed(error);
        }
    }

    static final class InstallationFinishedCallback implements AlwaysCallback {
        private static final InstallationFinishedCallback instance = new InstallationFinishedCallback();

        private InstallationFinishedCallback() {
        }

        public static AlwaysCallback create() {
            return instance;
        }

        @Override
        public void onAlways(Promise.State state, Object resolved, Object rejected) {
            OrderFragment.onInstallationFinished(state, resolved, rejected);
        }
    }

    /**
     * Carries the values captured at the click into onCardsLoaded along with the card result.
     */
    static final class CardsLoadedCallback implements DoneCallback {
        private final OrderFragment fragment;
        private final String pickupDay;
        private final String pickupTime;
        private final String dropoffDay;
        private final String dropoffTime;
        private final Date start;
        private final boolean recurring;

        /**
         * The start date is taken at the click and passed unchanged to the validation callback.
         */
        private CardsLoadedCallback(OrderFragment orderFragment, String pickupDay, String pickupTime, String dropoffDay, String dropoffTime, Date start, boolean recurring) {
            this.fragment = orderFragment;
            this.pickupDay = pickupDay;
            this.pickupTime = pickupTime;
            this.dropoffDay = dropoffDay;
            this.dropoffTime = dropoffTime;
            this.start = start;
            this.recurring = recurring;
        }

        private static DoneCallback getInstance(OrderFragment orderFragment, String pickupDay, String pickupTime, String dropoffDay, String dropoffTime, Date start, boolean recurring) {
            return new CardsLoadedCallback(orderFragment, pickupDay, pickupTime, dropoffDay, dropoffTime, start, recurring);
        }

        public static DoneCallback create(OrderFragment orderFragment, String pickupDay, String pickupTime, String dropoffDay, String dropoffTime, Date start, boolean recurring) {
            return new CardsLoadedCallback(orderFragment, pickupDay, pickupTime, dropoffDay, dropoffTime, start, recurring);
        }

        @Override
        public void onDone(Object result) {
            this.fragment.onCardsLoaded(this.pickupDay, this.pickupTime, this.dropoffDay, this.dropoffTime, this.start, this.recurring, result);
        }
    }

    /**
     * Each order gets its own instance, because it must reach the fragment that placed the order.
     */
    static final class CardsFailedCallback implements FailCallback {
        private final OrderFragment fragment;

        private CardsFailedCallback(OrderFragment orderFragment) {
            this.fragment = orderFragment;
        }

        private static FailCallback getInstance(OrderFragment orderFragment) {
            return new CardsFailedCallback(orderFragment);
        }

        public static FailCallback create(OrderFragment orderFragment) {
            return new CardsFailedCallback(orderFragment);
        }

        @Override
        public void onFail(Object error) {
            this.fragment.onCardsFailed(error);
        }
    }

    static final class CardsFinishedCallback implements AlwaysCallback {
        private static final CardsFinishedCallback instance = new CardsFinishedCallback();

        private CardsFinishedCallback() {
        }

        public static AlwaysCallback create() {
            return instance;
        }

        @Override
        public void onAlways(Promise.State state, Object resolved, Object rejected) {
            OrderFragment.onCardsFinished(state, resolved, rejected);
        }
    }

    /**
     * Carries everything the confirmation needs except the notes and the street text, which
     * onTimesValidated reads when it runs.
     */
    static final class TimesValidatedCallback implements DoneCallback {
        private final OrderFragment fragment;
        private final String addressId;
        private final String zip;
        private final String pickupDay;
        private final String pickupTime;
        private final String dropoffDay;
        private final String dropoffTime;
        private final String stripeCardId;
        private final Date start;
        private final boolean recurring;

        private TimesValidatedCallback(OrderFragment orderFragment, String addressId, String zip, String pickupDay, String pickupTime, String dropoffDay, String dropoffTime, String stripeCardId, Date start, boolean recurring) {
            this.fragment = orderFragment;
            this.addressId = addressId;
            this.zip = zip;
            this.pickupDay = pickupDay;
            this.pickupTime = pickupTime;
            this.dropoffDay = dropoffDay;
            this.dropoffTime = dropoffTime;
            this.stripeCardId = stripeCardId;
            this.start = start;
            this.recurring = recurring;
        }

        private static DoneCallback getInstance(OrderFragment orderFragment, String addressId, String zip, String pickupDay, String pickupTime, String dropoffDay, String dropoffTime, String stripeCardId, Date start, boolean recurring) {
            return new TimesValidatedCallback(orderFragment, addressId, zip, pickupDay, pickupTime, dropoffDay, dropoffTime, stripeCardId, start, recurring);
        }

        public static DoneCallback create(OrderFragment orderFragment, String addressId, String zip, String pickupDay, String pickupTime, String dropoffDay, String dropoffTime, String stripeCardId, Date start, boolean recurring) {
            return new TimesValidatedCallback(orderFragment, addressId, zip, pickupDay, pickupTime, dropoffDay, dropoffTime, stripeCardId, start, recurring);
        }

        @Override
        public void onDone(Object valid) {
            this.fragment.onTimesValidated(this.addressId, this.zip, this.pickupDay, this.pickupTime, this.dropoffDay, this.dropoffTime, this.stripeCardId, this.start, this.recurring, valid);
        }
    }

    static final class TimesValidationFailedCallback implements FailCallback {
        private final OrderFragment fragment;

        private TimesValidationFailedCallback(OrderFragment orderFragment) {
            this.fragment = orderFragment;
        }

        private static FailCallback getInstance(OrderFragment orderFragment) {
            return new TimesValidationFailedCallback(orderFragment);
        }

        public static FailCallback create(OrderFragment orderFragment) {
            return new TimesValidationFailedCallback(orderFragment);
        }

        @Override
        public void onFail(Object error) {
            this.fragment.onTimesValidationFailed(error);
        }
    }

    /**
     * Bound to a fragment, unlike CardsFinishedCallback, because it closes that fragment's loading
     * dialog.
     */
    static final class TimesValidationFinishedCallback implements AlwaysCallback {
        private final OrderFragment fragment;

        private TimesValidationFinishedCallback(OrderFragment orderFragment) {
            this.fragment = orderFragment;
        }

        private static AlwaysCallback getInstance(OrderFragment orderFragment) {
            return new TimesValidationFinishedCallback(orderFragment);
        }

        public static AlwaysCallback create(OrderFragment orderFragment) {
            return new TimesValidationFinishedCallback(orderFragment);
        }

        @Override
        public void onAlways(Promise.State state, Object resolved, Object rejected) {
            this.fragment.onTimesValidationFinished(state, resolved, rejected);
        }
    }

    /**
     * Runs for each picker selection. It looks up the drop shop for the selected address's zip,
     * points the times listener at that shop when it changes, and then moves the map.
     */
    static class AddressSelectedListener implements HorizontalPicker.OnItemSelected {
        final OrderFragment orderFragment;

        AddressSelectedListener(OrderFragment orderFragment) {
            this.orderFragment = orderFragment;
        }

        @Override
        public void onItemSelected(int index) {
            // The index is also the position in addressList, because the picker labels were built
            // in list order.
            Promise getZip = DropShopService.GetDropShopByZip(this.orderFragment.addressList.getAddressListV1().get(index).getZip());
            AndroidDeferredManager adm = new AndroidDeferredManager();
            // The always step moves the map whether the lookup succeeds or fails, so the chosen
            // address is shown even without drop-shop info.
            adm.when(getZip)
                    .done(result -> {
                        // Any result other than a DropShop is only logged, and the times listener
                        // stays on the previous shop.
                        if(result instanceof DropShop){
                            DropShop dropShop = (DropShop)result;
                            String lookupKey =dropShop.getDropShop().getLookupKey();
                            // Only re-register the times listener when the drop shop actually changes
                            if(!lookupKey.equals(this.orderFragment.currentDropShopLookupKey)) {
                                this.orderFragment.currentDropShopLookupKey = lookupKey;
                                // The host activity must be a MainActivity, which this call needs;
                                // the current times then come back as AvailableTimes events.
                                FirebaseManager.INSTANCE.addAvailableTimesListener((MainActivity)this.orderFragment.getActivity(), this.orderFragment.currentDropShopLookupKey);
                            }
                        } else {
                            // Logs the unexpected result's text so the reply can be inspected.
                            Log.d("GetDropShopByZip", result.toString());
                        }
                    })
                    .fail(result -> Utils.showToast(this.orderFragment.activity, "Failed to get the area info"))
                    .always((state, resolved, rejected) -> this.orderFragment.updateMap(index));
        }
    }
}
