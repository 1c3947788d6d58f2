/*
 * Shows the live status of one order as a stack of draggable cards inside a DragFrameLayout,
 * rebuilt each time an Order event arrives over EventBus. The order's status lookup string decides
 * which cards appear and in which child slots. Each add method reuses a card it finds by id, or
 * inflates and registers a new one. Map statuses add a card with a Google map that follows
 * DriverLocation events with an animated marker, refits the camera and shows a travel-time ETA.
 * After each order update, saved preferences and the tip are fetched together, and a bottom dialog
 * may ask for an order preference and a tip.
 */
package com.welriren.washio.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.app.FragmentManager;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.OrderService;
import com.brademex.washiocore.objects.CouponV1;
import com.brademex.washiocore.objects.Directions;
import com.brademex.washiocore.objects.OrderPreferencesPrompts;
import com.brademex.washiocore.objects.OrderStatusV1;
import com.brademex.washiocore.objects.PhoneReservation;
import com.brademex.washiocore.objects.PreferencesPrompt;
import com.brademex.washiocore.objects.TipDefaults;
import com.brademex.washiocore.objects.creators.PhoneReservationCreator;
import com.brademex.washiocore.objects.creators.PreferenceCreator;
import com.brademex.washiocore.objects.firebase.Order;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welriren.washio.R;
import com.welriren.washio.activities.BaseActivity;
import com.welriren.washio.pojo.DriverLocation;
import com.welriren.washio.pojo.OnViewItemActionListener;
import com.welriren.washio.pojo.OrderStatusList;
import com.welriren.washio.utils.LatLngInterpolator;
import com.welriren.washio.utils.Statics;
import com.welriren.washio.utils.Utils;
import com.welriren.washio.views.DragFrameLayout;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.parse.ParseUser;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;
import org.jdeferred.multiple.MultipleResults;
import org.jdeferred.multiple.OneResult;
import org.json.JSONObject;

/**
 * Event handlers, card builders and map callbacks share the fields below, so their values depend
 * on the order in which events and map callbacks arrive; child 0 of the drag layout is never
 * removed here, and cards occupy children 1 and up.
 */
public class OrderStatusFragment extends BaseFragment implements DragFrameLayout.DragFrameLayoutController, OnMapReadyCallback {

    /**
     * Pixel size given to every card's layout params, computed once in onCreateView from the
     * display size.
     */
    private int cardHeight;
    private int cardWidth;
    /**
     * Container for the cards; child 0 is kept across rebuilds and status cards start at child
     * index 1.
     */
    private DragFrameLayout dragLayout;
    /**
     * Latest order, taken from the sticky Order event in onStart and replaced by each
     * onEvent(Order); the map paths re-read the sticky event if it is still null.
     */
    Order order;
    /**
     * Filled only by onEvent(OrderStatusList) when the V2 API flag is off.
     */
    ArrayList<OrderStatusV1> orderStatusesV1;
    /**
     * Status lookup string of the last order handled; a change in it clears all cards before the
     * new set is added.
     */
    String currentOrderStatus;

    /**
     * Coupon amount truncated to int; 0 hides the share button on the order-placed card.
     */
    private int couponAmount;
    /**
     * Lives inside the map card and is created in addMapCard; the lifecycle overrides forward to
     * it only when it is non-null.
     */
    private MapView mapView;
    private GoogleMap googleMap;
    /**
     * Driver marker on the current map; created by the first DriverLocation after the map loads,
     * then moved by animation, and removed whenever a new map card is inflated.
     */
    private Marker ninjaMarker;
    private float currentDistance;
    /**
     * Set only by the map's loaded callback and reset whenever a new map card or map instance
     * appears; DriverLocation events are ignored while it is false.
     */
    private boolean mapLoaded;
    /**
     * Share button on the order-placed card, or null until that card has been built.
     */
    private Button shareWashio;
    /**
     * Status text on the map card; cleared at the start of every order update so ETA results only
     * land while a map card is shown.
     */
    private TextView mapCardStatus;

    /**
     * Host activities that implement this receive change-times clicks from the pickup and drop-off
     * cards; the click is silently dropped otherwise.
     */
    public interface OnChangeTimesListener {
        void onChangeTimesSelected();
    }

    public OrderStatusFragment() {

    }

    /**
     * Builds the view, wires the header buttons and sizes the cards; no order data is touched
     * here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.order_status_view, container, false);

        ImageView leftNavButton = (ImageView) rootView.findViewById(R.id.left_nav_button);

        Drawable drawable = leftNavButton.getDrawable();
        // The nav icon's drawable is tinted with the primary colour in SRC_IN mode, so only its
        // shape is kept and every visible pixel takes that colour.
        drawable.setColorFilter(ContextCompat.getColor(activity, R.color.primary), PorterDuff.Mode.SRC_IN);
        leftNavButton.setImageDrawable(drawable);
        leftNavButton.setVisibility(View.VISIBLE);
        // The cast has no instanceof check, so the host activity must implement
        // OnViewItemActionListener or a click throws ClassCastException.
        leftNavButton.setOnClickListener(navButton -> ((OnViewItemActionListener) activity).onNavIconClicked());

        View settingsButton = rootView.findViewById(R.id.btn_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View prefButton) {
                // Unlike the nav and share buttons, the settings request is skipped when the
                // activity does not implement the listener.
                if (activity instanceof BaseFragment.OnNewViewRequestListener) {
                    ((OnNewViewRequestListener) activity).onNewViewRequest(Statics.SETTINGS_FRAGMENT, null);
                }
            }
        });

        View shareButton = rootView.findViewById(R.id.btn_share_washio);
        shareButton.setOnClickListener(prefButton -> ((OnViewItemActionListener) activity).onShareBtnClicked());

        dragLayout = (DragFrameLayout) rootView.findViewById(R.id.main_layout);

        // The screen size is read from the default display, so cards are sized to the whole screen
        // rather than to the container.
        Point displaySize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
        int actionBarHeight = (int) getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
        int appBarTopPadding = (int) getResources().getDimension(R.dimen.app_bar_top_padding);

        // Card height is the screen height minus the top padding and three and a half action-bar
        // heights; e.g. 1920 - 48 - (int)(112 * 3.5 = 392) = 1480 px.
        cardHeight = displaySize.y - appBarTopPadding - ((int) (actionBarHeight * 3.5));
        // Card width leaves 100 px of the screen width free; e.g. 1080 becomes 980.
        cardWidth = displaySize.x - 100;

        return rootView;
    }

    /**
     * Opens a call (isSMS false) or a text (isSMS true) to the driver for the current pickup or
     * drop-off; statuses outside the four map statuses fall through and do nothing.
     */
    final void contactNinja(final String orderStatus, final boolean isSMS) {
        // Devices without telephony only get a toast, and no reservation is requested.
        if (!activity.getPackageManager().hasSystemFeature("android.hardware.telephony")) {
            Utils.showToast(activity, R.string.feature_unavailable);
        } else if (orderStatus.equals("10_MINUTES_BEFORE_PICKUP") || orderStatus.equals("ARRIVED_FOR_PICKUP")) {
            // A number already reserved on the order is used directly; otherwise one is requested
            // from the service before dialing.
            if (TextUtils.isEmpty(order.getPickupReservedPhone())) {
                // The reservation request carries the order id, the pickup driver's email and
                // phone, then the signed-in user's email and phone field, in that order.
                PhoneReservationCreator phoneReservationCreator = new PhoneReservationCreator(
                        order.getId(),
                        order.getPickupShiftActual().getUser().getEmail(),
                        order.getPickupShiftActual().getUser().getPhone(),
                        ParseUser.getCurrentUser().getEmail(),
                        ParseUser.getCurrentUser().getString("phone")
                );
                ((BaseActivity) activity).showLoadingDialog();
                // The loading dialog shown above is hidden on both the done and the fail path, so
                // neither leaves it on screen.
                new AndroidDeferredManager().when(OrderService.GetPhoneReservation(phoneReservationCreator))
                        .done(result -> {
                            ((BaseActivity) activity).hideLoadingDialog();
                            String ninjaNumber = null;
                            // The service may resolve with a bare String or with a
                            // PhoneReservation, so both types are checked; any other type leaves
                            // the number null, which leads to the failure toast.
                            if (result instanceof String) {
                                ninjaNumber = (String) result;
                            } else if (result instanceof PhoneReservation) {
                                ninjaNumber = ((PhoneReservation) result).getReservation();
                            }
                            if (!TextUtils.isEmpty(ninjaNumber))
                                if (isSMS)
                                    Utils.sendSMS(activity, ninjaNumber);
                                else
                                    Utils.callNumber(activity, ninjaNumber);
                            else
                                Utils.showToast(activity, R.string.failed_phone_reservation);
                        })
                        .fail(result -> {
                            ((BaseActivity) activity).hideLoadingDialog();
                            Utils.showToast(activity, R.string.failed_phone_reservation);
                        });
            } else
                if (isSMS)
                    Utils.sendSMS(activity, order.getPickupReservedPhone());
                else
                    Utils.callNumber(activity, order.getPickupReservedPhone());
        } else if (orderStatus.equals("10_MINUTES_BEFORE_DROPOFF") || orderStatus.equals("ARRIVED_AT_DROPOFF")) {
            // Same flow as the pickup branch, but with the drop-off reserved phone and the
            // drop-off driver.
            if (TextUtils.isEmpty(order.getDropoffReservedPhone())) {
                String parseEmail = ParseUser.getCurrentUser().getEmail();
                PhoneReservationCreator phoneReservationCreator = new PhoneReservationCreator(
                        order.getId(),
                        order.getDropoffShiftActual().getUser().getEmail(),
                        order.getDropoffShiftActual().getUser().getPhone(),
                        parseEmail,
                        ParseUser.getCurrentUser().getString("phone")
                );
                ((BaseActivity) activity).showLoadingDialog();
                new AndroidDeferredManager().when(OrderService.GetPhoneReservation(phoneReservationCreator))
                        .done(result -> {
                            ((BaseActivity) activity).hideLoadingDialog();
                            String ninjaNumber = null;
                            if (result instanceof String) {
                                ninjaNumber = (String) result;
                            } else if (result instanceof PhoneReservation) {
                                ninjaNumber = ((PhoneReservation) result).getReservation();
                            }
                            if (!TextUtils.isEmpty(ninjaNumber))
                                if (isSMS)
                                    Utils.sendSMS(activity, ninjaNumber);
                                else
                                    Utils.callNumber(activity, ninjaNumber);
                            else
                                Utils.showToast(activity, R.string.failed_phone_reservation);
                        })
                        .fail(result -> {
                            ((BaseActivity) activity).hideLoadingDialog();
                            Utils.showToast(activity, R.string.failed_phone_reservation);
                        });
            } else
                if (isSMS)
                    Utils.sendSMS(activity, order.getDropoffReservedPhone());
                else
                    Utils.callNumber(activity, order.getDropoffReservedPhone());
        }
    }

    /**
     * Tints the background logo with the divider colour, again keeping only its shape.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView backgroundLogo = (ImageView) view.findViewById(R.id.background_logo);
        Drawable drawable = backgroundLogo.getDrawable();
        drawable.setColorFilter(getResources().getColor(R.color.divider), PorterDuff.Mode.SRC_IN);
        backgroundLogo.setImageDrawable(drawable);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Takes the latest sticky Order right away, so order is set before any card or map
        // callback needs it.
        order = EventBus.getDefault().getStickyEvent(Order.class);
        // Registration waits for the first layout pass of the drag layout; registerSticky then
        // replays the sticky Order, and the cards it builds can rely on views that are already
        // attached.
        dragLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the registration runs once per start; the removal
                // method was renamed at Jelly Bean, so older devices need the deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    dragLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    dragLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Guards against a second registration if a layout pass fires after the fragment
                // is already registered.
                if (!EventBus.getDefault().isRegistered(OrderStatusFragment.this))
                    EventBus.getDefault().registerSticky(OrderStatusFragment.this);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops event delivery first, then drops every card but child 0; on the next start the
        // replayed Order makes the add methods inflate fresh cards because none are found by id.
        EventBus.getDefault().unregister(this);

        if (dragLayout.getChildCount() > 1)
            dragLayout.removeViews(1, dragLayout.getChildCount() - 1);
    }

    /**
     * MapView needs the host's lifecycle forwarded to it; each override below passes its call on
     * only when a map card has created the view.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null)
            mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null)
            mapView.onDestroy();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null)
            mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map's state is written into a separate bundle made from outState and stored under
        // its own key, so the map's keys stay apart from the fragment's own saved state.
        Bundle mapViewSaveState = new Bundle(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(mapViewSaveState);
        }

        outState.putBundle("mapViewSaveState", mapViewSaveState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Drag results are only logged; no card state changes when a card is dropped.
     */
    @Override
    public void onDragDrop(boolean captured) {
        Log.d("onDragDrop", "captured " + captured);
    }

    /**
     * Rebuilds the card stack for the order's status; when the status is unchanged, cards already
     * in the right slots are kept and only their text is refreshed.
     */
    public void onEvent(Order order) {
        // Cleared so that only a later addMapCard in this call can set it again; statuses without
        // a map card then skip ETA updates.
        mapCardStatus = null;
        this.order = order;
        // A new or changed status removes every card after child 0, so the add methods below
        // inflate new ones; e.g. going from ORDER_PLACED to 1_HOUR_BEFORE_PICKUP drops all three
        // old cards.
        if (TextUtils.isEmpty(currentOrderStatus) || !currentOrderStatus.equals(order.getStatus().getStatusLookup())) {
            int cardCount = dragLayout.getChildCount() - 1;
            if (cardCount > 0)
                dragLayout.removeViews(1, cardCount);
        }

        currentOrderStatus = order.getStatus().getStatusLookup();

        Log.d("", "NEW ORDER " + currentOrderStatus);
        // Each case adds its cards at fixed indexes starting at 1 and then trims any children past
        // the last one, so stale cards never trail the new set.
        int removeCount;
        switch (currentOrderStatus) {
            // Three cards fill children 1 to 3, so anything from index 4 on is removed; e.g. 6
            // children give removeCount 2.
            case "ORDER_PLACED":
                addOrderPlacedCard(1);
                addPickUpCard(2);
                addDropOffCard(3);
                removeCount = dragLayout.getChildCount() - 4;
                if (removeCount > 0)
                    dragLayout.removeViews(4, removeCount);
                break;

            case "1_HOUR_BEFORE_PICKUP":
                addPickUpOneHourCard(1);
                addDropOffCard(2);
                removeCount = dragLayout.getChildCount() - 3;
                if (removeCount > 0)
                    dragLayout.removeViews(3, removeCount);
                break;

            // Both the approaching and the arrived pickup states use the map card, which tells
            // them apart in addMapCard.
            case "10_MINUTES_BEFORE_PICKUP":
            case "ARRIVED_FOR_PICKUP":
                addMapCard(1);
                addDropOffCard(2);
                removeCount = dragLayout.getChildCount() - 3;
                if (removeCount > 0)
                    dragLayout.removeViews(3, removeCount);
                break;

            // Three statuses share the cleaning card followed by the drop-off card.
            case "ORDER_PICKED_UP":
            case "DROPPED_AT_CLEANERS":
            case "PICKED_UP_AT_CLEANERS":
                addCleaningCard(1);
                addDropOffCard(2);
                removeCount = dragLayout.getChildCount() - 3;
                if (removeCount > 0)
                    dragLayout.removeViews(3, removeCount);
                break;

            // Only one card remains from here on, so anything from index 2 is trimmed.
            case "1_HOUR_BEFORE_DROPOFF":
                addDropOffOneHourCard(1);
                removeCount = dragLayout.getChildCount() - 2;
                if (removeCount > 0)
                    dragLayout.removeViews(2, removeCount);
                break;

            case "10_MINUTES_BEFORE_DROPOFF":
            case "ARRIVED_AT_DROPOFF":
                addMapCard(1);
                removeCount = dragLayout.getChildCount() - 2;
                if (removeCount > 0)
                    dragLayout.removeViews(2, removeCount);
                break;
            // Any other status adds no cards; the activity is told the status changed and the
            // preference and tip check below is skipped.
            default:
                if (activity instanceof BaseFragment.OnNewViewRequestListener) {
                    ((OnNewViewRequestListener) activity).onOrderStatusChanged();
                }
                return;
        }

        // Saved preferences and the tip default are requested together, and the callback runs once
        // both promises have settled, whether they resolved or failed.
        Promise promisePreferences = OrderService.GetPreferencesResponses(order.getId());
        Promise promiseTip = OrderService.GetTip(order.getId());
        // Both prompts start enabled and are switched off only by usable results, so a failed or
        // incomplete fetch leads to prompting.
        new AndroidDeferredManager().when(promisePreferences, promiseTip).always((state, resolved, rejected) -> {
            boolean promptPreference = true;
            boolean promptTip = true;
            OrderPreferencesPrompts orderPreferencesPrompts = null;
            MultipleResults multipleResults = resolved;
            // The results are read only when exactly two are present; index 0 is the preferences
            // response and index 1 is the tip, matching the order passed to when().
            if (multipleResults != null && multipleResults.size() == 2) {
                OneResult prefResult = multipleResults.get(0);
                // A non-empty list of saved preferences means the preference has already been
                // answered; any other result type keeps the prompt on.
                if (prefResult.getResult() instanceof ArrayList) {
                    ArrayList preferences = (ArrayList) prefResult.getResult();
                    if (preferences != null && preferences.size() > 0)
                        promptPreference = false;
                }
                OneResult tipResult = multipleResults.get(1);
                // JSONObject.NULL means no tip was stored, so the tip prompt stays on.
                if (tipResult.getResult() != JSONObject.NULL) {
                    TipDefaults.TipDefault tipDefault = (TipDefaults.TipDefault) tipResult.getResult();
                    // A fixed tip counts as set when its amount is above zero, a percent tip when
                    // its percent is; e.g. a fixed tip of 0 still prompts.
                    if ((!tipDefault.isPercent() && tipDefault.getAmount() > 0) ||
                            (tipDefault.isPercent() && tipDefault.getPercent() > 0))
                        promptTip = false;
                }
            }

            // The preference prompt also needs the sticky prompts event; without it no dialog is
            // shown at all.
            if (promptPreference) {
                orderPreferencesPrompts = EventBus.getDefault().getStickyEvent(OrderPreferencesPrompts.class);
                if (orderPreferencesPrompts == null)
                    promptPreference = false;
            }

            // The tip section lives inside this dialog, so a tip prompt appears only alongside a
            // preference prompt.
            if (promptPreference) {
                // The dialog cannot be cancelled, so the only way out is the save button once an
                // option is checked.
                final DialogPlus dialog = DialogPlus.newDialog(activity)
                        .setContentHolder(new ViewHolder(R.layout.dialog_order_prompt))
                        .setGravity(android.view.Gravity.BOTTOM)
                        .setCancelable(false)
                        .create();

                View orderPreference = dialog.findViewById(R.id.order_preference);
                orderPreference.setVisibility(View.VISIBLE);

                View paperInfo = dialog.findViewById(R.id.order_preference);
                TextView titleOrderPref = (TextView) dialog.findViewById(R.id.title_order_pref);
                RadioGroup promptOrderPref = (RadioGroup) dialog.findViewById(R.id.prompt_order_pref);
                final TextView descOrderPref = (TextView) dialog.findViewById(R.id.description_order_pref);

                // populate data
                ArrayList<PreferencesPrompt> preferencesPrompts = orderPreferencesPrompts.getPreferencesPrompts();
                // Only the first prompt in the list is shown; the radio buttons map to its
                // response values 0, 1 and 2.
                PreferencesPrompt prompt = preferencesPrompts.get(0);

                titleOrderPref.setText(prompt.getPrompt());

                promptOrderPref.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each change shows that option's detailed text and sends it to the
                        // service at once; the returned promise is not observed, so a failed save
                        // gives no feedback.
                        switch (checkedId) {
                            case R.id.pref_wash_fold:
                                descOrderPref.setText(prompt.getResponseValues().get(0).getValueDetailed());
                                new AndroidDeferredManager().when(OrderService.SetPreference(order.getId(),
                                        new PreferenceCreator(prompt.getId(), prompt.getResponseValues().get(0).getId())));
                                break;
                            case R.id.pref_dry_clean:
                                descOrderPref.setText(prompt.getResponseValues().get(1).getValueDetailed());
                                new AndroidDeferredManager().when(OrderService.SetPreference(order.getId(),
                                        new PreferenceCreator(prompt.getId(), prompt.getResponseValues().get(1).getId())));
                                break;
                            case R.id.pref_both:
                                descOrderPref.setText(prompt.getResponseValues().get(2).getValueDetailed());
                                new AndroidDeferredManager().when(OrderService.SetPreference(order.getId(),
                                        new PreferenceCreator(prompt.getId(), prompt.getResponseValues().get(2).getId())));
                                break;
                        }
                    }
                });


                // The tip UI is a TipFragment placed into the dialog's order_tip container.
                if (promptTip) {
                    View orderTip = dialog.findViewById(R.id.order_tip);
                    orderTip.setVisibility(View.VISIBLE);

                    FragmentManager fragmentManager = getFragmentManager();
                    // commitAllowingStateLoss lets the transaction run even if this async callback
                    // arrives after the state has been saved; it is skipped when the fragment has
                    // no manager.
                    if (fragmentManager != null)
                        fragmentManager.beginTransaction()
                                .replace(R.id.order_tip, new TipFragment())
                                .commitAllowingStateLoss();
                }

                View saveButton = dialog.findViewById(R.id.save);
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // -1 means no radio button is checked; the dialog stays open and a toast
                        // asks for a choice.
                        if (promptOrderPref.getCheckedRadioButtonId() != -1) {
                            dialog.dismiss();
                        } else {
                            Utils.showToast(activity, R.string.select_order_type);
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Stores the coupon amount for the order-placed card and updates its share button if that card
     * has already been built.
     */
    public void onEvent(CouponV1 coupon) {
        // The cast truncates toward zero; e.g. an amount of 5.75 becomes 5.
        couponAmount = (int)coupon.getAmount();
        // The label is shown only for fixed-amount coupons above zero; percent coupons leave the
        // button as it was.
        if (shareWashio != null && !coupon.isPercent() && couponAmount > 0) {
            shareWashio.setText(String.format(getString(R.string.share_washio), couponAmount));
            shareWashio.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the driver marker and refreshes the ETA; the whole update is ignored until the map has
     * loaded and while the map view is not visible.
     */
    public void onEvent(DriverLocation location) {
        if (mapLoaded && mapView != null && mapView.getVisibility() == View.VISIBLE) {
            if (order == null)
                order = EventBus.getDefault().getStickyEvent(Order.class);
            // An existing marker glides to the new position; the first location instead creates
            // the marker and jumps the camera without animation.
            if (ninjaMarker != null) {
                animateMarkerTo(ninjaMarker, new LatLng(location.getLatitude(), location.getLongitude()),
                        new LatLngInterpolator.Linear());
            } else {
                ninjaMarker = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(location.getLatitude(), location.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_driver)));

                initCameraLocation(false);
            }
            // An ETA is requested only while a map card is present, from the driver's position to
            // the order address, whose coordinates are stored as strings and parsed here.
            if (mapCardStatus != null) {
                new AndroidDeferredManager().when(OrderService.GetTravelTime(location.getLatitude(), location.getLongitude(),
                        Double.parseDouble(order.getAddress().getLatitude()),
                        Double.parseDouble(order.getAddress().getLongitude())))
                        .done(result -> {
                            Directions directions = (Directions)result;
                            // mapCardStatus is checked again because the card may have been
                            // replaced while the request ran; the shown value is the duration of
                            // the first leg of the first route.
                            if (mapCardStatus != null && directions.getRoutes() != null &&
                                    directions.getRoutes().size() > 0 && directions.getRoutes().get(0).getLegs().size() > 0) {
                                mapCardStatus.setText("ETA - " + directions.getRoutes().get(0).getLegs().get(0).getDuration().getDuration());
                            }
                        });
            }
        }
    }

    /**
     * Moves the marker from its current position to finalPosition over ten seconds, using the
     * interpolator for each frame, then recentres the camera.
     */
    private void animateMarkerTo(final Marker marker, final LatLng finalPosition, final LatLngInterpolator latLngInterpolator) {
        TypeEvaluator<LatLng> typeEvaluator = new TypeEvaluator<LatLng>() {
            @Override
            public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
                return latLngInterpolator.interpolate(fraction, startValue, endValue);
            }
        };
        // The property is found by name, so the animator reads and writes the marker through
        // Marker's getPosition and setPosition.
        Property<Marker, LatLng> property = Property.of(Marker.class, LatLng.class, "position");
        // With a single target value, ObjectAnimator reads the start value from the marker when
        // the animation starts.
        ObjectAnimator animator = ObjectAnimator.ofObject(marker, property, typeEvaluator, finalPosition);
        // 10L * 1000L is 10000 ms.
        animator.setDuration(10L * 1000L);
        animator.start();
        // The listener is added after start(), which still works because onAnimationEnd fires only
        // when the ten seconds are over.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The camera is refit with animation once the marker reaches its new spot.
                initCameraLocation(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Fits the camera around the driver and the order address when the driver is more than 50 m
     * away or the camera has never been zoomed; animate chooses animateCamera over moveCamera.
     */
    private void initCameraLocation(boolean animate) {
        if (ninjaMarker != null) {
            if (order == null)
                order = EventBus.getDefault().getStickyEvent(Order.class);
            Double destLat = Double.parseDouble(order.getAddress().getLatitude());
            Double destLon = Double.parseDouble(order.getAddress().getLongitude());

            LatLng ninjaPos = ninjaMarker.getPosition();
            // Location objects are built only to use distanceTo, which returns meters.
            Location locationNinja = new Location("ninja");
            locationNinja.setLatitude(ninjaPos.latitude);
            locationNinja.setLongitude(ninjaPos.longitude);

            Location dest = new Location("dest");
            dest.setLatitude(destLat);
            dest.setLongitude(destLon);

            // A zoom of exactly 0 marks a camera that was never positioned, so it is fitted even
            // when the driver is close.
            if (locationNinja.distanceTo(dest) > 50 || googleMap.getCameraPosition().zoom == 0) {
                LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
                latLngBounds.include(new LatLng(destLat, destLon));
                latLngBounds.include(ninjaPos);
                // The third point mirrors the driver through the address, dest + (dest - driver),
                // which puts the address at the centre of the bounds; e.g. dest (40.00, -74.00)
                // and driver (40.01, -74.02) add (39.99, -73.98).
                latLngBounds.include(new LatLng(destLat + destLat - ninjaPos.latitude,
                        destLon + destLon - ninjaPos.longitude));

                // The bounds are fitted with 100 px of padding on each side.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), 100);

                if (animate)
                    googleMap.animateCamera(cu);
                else
                    googleMap.moveCamera(cu);
            }
        }
    }

    /**
     * Keeps the V1 status list only while the V2 API flag is off; otherwise the event is ignored.
     */
    public void onEvent(OrderStatusList orderStatusList) {
        if (!ConfigBase.USE_V2_API) {
            this.orderStatusesV1 = orderStatusList.getOrderStatusListV1();
        }
    }

    /**
     * Places the order-placed card at the given child index and refreshes its share button.
     */
    private void addOrderPlacedCard(int index) {
        boolean newView = false;
        // The card is found by the id set when it was inflated, so at most one such card exists in
        // the layout.
        View card = dragLayout.findViewById(R.id.card_order_placed);
        if (card == null) {
            newView = true;
            card = View.inflate(activity, R.layout.card_order_placed, null);
            card.setId(R.id.card_order_placed);
        } else {
            // A card found at the wrong index is removed and re-added at the requested one; a card
            // already in place is neither moved nor re-registered.
            int currentIndex = dragLayout.indexOfChild(card);
            if (currentIndex != index) {
                newView = true;
                dragLayout.removeView(card);
            }
        }
        if (newView) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(cardWidth, cardHeight);
            dragLayout.addView(card, index, params);
            // Drag positions are counted from 0 while child slots start at 1, hence index - 1.
            dragLayout.addDragView(card, index - 1);
        }

        // The share button is looked up on every call, so it always points at the current card.
        shareWashio = (Button) card.findViewById(R.id.btn_share_washio);
        shareWashio.setText(String.format(getString(R.string.share_washio), couponAmount));
        shareWashio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof OnNewViewRequestListener) {
                    ((OnNewViewRequestListener) activity).onContactList();
                }
            }
        });

        // A zero coupon hides the button; a non-zero amount leaves its visibility as it was.
        if (couponAmount == 0)
            shareWashio.setVisibility(View.GONE);
    }

    /**
     * Places the pickup card and shows the pickup window starting at the order's pickup time.
     */
    private void addPickUpCard(int index) {
        boolean newView = false;
        View card = dragLayout.findViewById(R.id.card_pick_up);
        if (card == null) {
            newView = true;
            card = View.inflate(activity, R.layout.card_pick_up, null);
            card.setId(R.id.card_pick_up);
        } else {
            int currentIndex = dragLayout.indexOfChild(card);
            if (currentIndex != index) {
                newView = true;
                dragLayout.removeView(card);
            }
        }
        if (newView) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(cardWidth, cardHeight);
            dragLayout.addView(card, index, params);
            dragLayout.addDragView(card, index - 1);
        }

        TextView pickupTime = (TextView) card.findViewById(R.id.pickup_time);
        // The Date is changed in place below, so the first format must happen before the 30-minute
        // shift.
        Date dPickup = Statics.getISO8601StringForDate(order.getPickupISO());
        SimpleDateFormat newSDF = new SimpleDateFormat("E h:mm", Locale.getDefault());
        String s = newSDF.format(dPickup);
        long dPickupInMS = dPickup.getTime();
        // 1000 * 60 * 30 = 1,800,000 ms, a 30-minute window; e.g. a pickup at Tue 15:00 shows "Tue
        // 3:00 - 3:30 PM".
        dPickup.setTime(dPickupInMS + (1000 * 60 * 30));
        newSDF = new SimpleDateFormat("h:mm aa", Locale.getDefault());
        pickupTime.setText(s + " - " + newSDF.format(dPickup));

        // Change-times clicks go to the host only if it implements OnChangeTimesListener.
        Button changeTimes = (Button) card.findViewById(R.id.change_times);
        changeTimes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof OnChangeTimesListener) {
                    ((OnChangeTimesListener) activity).onChangeTimesSelected();
                }
            }
        });
    }

    /**
     * Places the one-hour pickup card and fills both its time text and a message built from the
     * same window.
     */
    private void addPickUpOneHourCard(int index) {
        boolean newView = false;
        View card = dragLayout.findViewById(R.id.card_pickup_one_hour);
        if (card == null) {
            newView = true;
            card = View.inflate(activity, R.layout.card_pickup_one_hour, null);
            card.setId(R.id.card_pickup_one_hour);
        } else {
            int currentIndex = dragLayout.indexOfChild(card);
            if (currentIndex != index) {
                newView = true;
                dragLayout.removeView(card);
            }
        }
        if (newView) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(cardWidth, cardHeight);
            dragLayout.addView(card, index, params);
            dragLayout.addDragView(card, index - 1);
        }

        TextView pickupTime = (TextView) card.findViewById(R.id.pickup_time);
        Date dPickup = Statics.getISO8601StringForDate(order.getPickupISO());
        SimpleDateFormat newSDF = new SimpleDateFormat("E h:mm", Locale.getDefault());
        StringBuilder pickupTimeStr = new StringBuilder();
        pickupTimeStr.append(newSDF.format(dPickup));
        pickupTimeStr.append(" - ");
        long dPickupInMS = dPickup.getTime();
        dPickup.setTime(dPickupInMS + (1000 * 60 * 30));
        newSDF = new SimpleDateFormat("h:mm aa", Locale.getDefault());
        pickupTimeStr.append(newSDF.format(dPickup));
        pickupTime.setText(pickupTimeStr.toString());
        TextView message = (TextView) card.findViewById(R.id.message);
        // substring(4) drops the day and its space when the day name is three letters, as in
        // English; e.g. "Tue 3:00 - 3:30 PM" becomes "3:00 - 3:30 PM".
        message.setText(String.format(getString(R.string.your_order_will_be_picked_up), pickupTimeStr.toString().substring(4)));
    }

    /**
     * Places the drop-off card and shows the 30-minute window starting at the order's drop-off
     * time, built the same way as the pickup card's.
     */
    private void addDropOffCard(int index) {
        boolean newView = false;
        View card = dragLayout.findViewById(R.id.card_drop_off);
        if (card == null) {
            newView = true;
            card = View.inflate(activity, R.layout.card_drop_off, null);
            card.setId(R.id.card_drop_off);
        } else {
            int currentIndex = dragLayout.indexOfChild(card);
            if (currentIndex != index) {
                newView = true;
                dragLayout.removeView(card);
            }
        }
        if (newView) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(cardWidth, cardHeight);
            dragLayout.addView(card, index, params);
            dragLayout.addDragView(card, index - 1);
        }

        TextView dropOffTime = (TextView) card.findViewById(R.id.drop_off_time);
        Date dDropOff = Statics.getISO8601StringForDate(order.getDropoffISO());
        SimpleDateFormat newSDF = new SimpleDateFormat("E h:mm", Locale.getDefault());
        String s = newSDF.format(dDropOff);
        long dPickupInMS = dDropOff.getTime();
        dDropOff.setTime(dPickupInMS + (1000 * 60 * 30));
        newSDF = new SimpleDateFormat("h:mm aa", Locale.getDefault());
        dropOffTime.setText(s + " - " + newSDF.format(dDropOff));

        card.findViewById(R.id.change_times).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof OnChangeTimesListener) {
                    ((OnChangeTimesListener) activity).onChangeTimesSelected();
                }
            }
        });
    }
    /**
     * Places the cleaning card; it shows no order data, so only its position is managed.
     */
    private void addCleaningCard(int index) {
        boolean newView = false;
        View card = dragLayout.findViewById(R.id.card_cleaning);
        if (card == null) {
            newView = true;
            card = View.inflate(activity, R.layout.card_cleaning, null);
            card.setId(R.id.card_cleaning);
        } else {
            int currentIndex = dragLayout.indexOfChild(card);
            if (currentIndex != index) {
                newView = true;
                dragLayout.removeView(card);
            }
        }
        if (newView) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(cardWidth, cardHeight);
            dragLayout.addView(card, index, params);
            dragLayout.addDragView(card, index - 1);
        }
    }

    /**
     * Places the one-hour drop-off card; its message trims the day name with substring(4) as the
     * pickup variant does.
     */
    private void addDropOffOneHourCard(int index) {
        boolean newView = false;
        View card = dragLayout.findViewById(R.id.card_drop_off_one_hour);
        if (card == null) {
            newView = true;
            card = View.inflate(activity, R.layout.card_drop_off_one_hour, null);
            card.setId(R.id.card_drop_off_one_hour);
        } else {
            int currentIndex = dragLayout.indexOfChild(card);
            if (currentIndex != index) {
                newView = true;
                dragLayout.removeView(card);
            }
        }
        if (newView) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(cardWidth, cardHeight);
            dragLayout.addView(card, index, params);
            dragLayout.addDragView(card, index - 1);
        }

        TextView dropOffTime = (TextView) card.findViewById(R.id.drop_off_time);
        Date dDropOff = Statics.getISO8601StringForDate(order.getDropoffISO());
        SimpleDateFormat newSDF = new SimpleDateFormat("E h:mm", Locale.getDefault());
        StringBuilder dropOffTimeStr = new StringBuilder();
        dropOffTimeStr.append(newSDF.format(dDropOff));
        dropOffTimeStr.append(" - ");
        long dPickupInMS = dDropOff.getTime();
        dDropOff.setTime(dPickupInMS + (1000 * 60 * 30));
        newSDF = new SimpleDateFormat("h:mm aa", Locale.getDefault());
        dropOffTimeStr.append(newSDF.format(dDropOff));
        dropOffTime.setText(dropOffTimeStr.toString());
        TextView message = (TextView) card.findViewById(R.id.message);
        message.setText(String.format(getString(R.string.your_ninja_will_arrive_with_your_clean_clothes), dropOffTimeStr.toString().substring(4)));
    }

    /**
     * Places the map card and fills the driver's name, avatar and texts for the current map
     * status; a new card brings a new MapView and map.
     */
    private void addMapCard(int index) {
        boolean newView = false;
        View card = dragLayout.findViewById(R.id.card_map);
        if (card == null) {
            // A new map starts unloaded, and the old driver marker belongs to the previous map, so
            // it is removed and dropped.
            mapLoaded = false;
            if (ninjaMarker != null) {
                ninjaMarker.remove();
                ninjaMarker = null;
            }

            newView = true;
            card = View.inflate(activity, R.layout.card_map, null);
            card.setId(R.id.card_map);
            mapView = (MapView)card.findViewById(R.id.map);
            // The map view is created without saved state.
            mapView.onCreate(null);
            // If the fragment is already resumed, onResume will not run again, so the new map view
            // is resumed here.
            if (isResumed())
                mapView.onResume();
            // onMapReady is called later with the map instance.
            mapView.getMapAsync(this);
            mapView.setClickable(false);
        } else {
            int currentIndex = dragLayout.indexOfChild(card);
            if (currentIndex != index) {
                newView = true;
                dragLayout.removeView(card);
            }
        }
        if (newView) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(cardWidth, cardHeight);
            dragLayout.addView(card, index, params);
            dragLayout.addDragView(card, index - 1);
        }

        TextView title = (TextView) card.findViewById(R.id.title);
        // Storing the status view here lets DriverLocation events write the ETA into it.
        mapCardStatus = (TextView) card.findViewById(R.id.status);
        TextView message = (TextView) card.findViewById(R.id.message);
        ImageView ninjaImage = (ImageView) card.findViewById(R.id.img_pickup_ninja);
        TextView ninjaName = (TextView) card.findViewById(R.id.ninja_name);
        // The listeners read currentOrderStatus at click time, so they follow later status changes
        // on the same card.
        card.findViewById(R.id.call_ninja).setOnClickListener(v -> contactNinja(currentOrderStatus, false));
        card.findViewById(R.id.text_ninja).setOnClickListener(v -> contactNinja(currentOrderStatus, true));

        String avatarUrl = null;
        // Pickup statuses use the pickup driver and drop-off statuses the drop-off driver; the
        // name is the first name plus the last initial, e.g. "Sam" and "Lee" give "Sam L.".
        switch (currentOrderStatus) {
            case "10_MINUTES_BEFORE_PICKUP":
                title.setText(R.string.en_route);
                message.setText(R.string.your_ninja_is_on_the_way);
                avatarUrl = order.getPickupShiftActual().getUser().getProfileUrl();
                String name = order.getPickupShiftActual().getUser().getFirstName() + " " +
                        order.getPickupShiftActual().getUser().getLastName().charAt(0) + ".";
                ninjaName.setText(name);
                break;
            case "ARRIVED_FOR_PICKUP":
                title.setText(R.string.pick_up);
                mapCardStatus.setText(R.string.ninja_arriving);
                message.setText(R.string.your_ninja_is_arriving);
                avatarUrl = order.getPickupShiftActual().getUser().getProfileUrl();
                name = order.getPickupShiftActual().getUser().getFirstName() + " " +
                        order.getPickupShiftActual().getUser().getLastName().charAt(0) + ".";
                ninjaName.setText(name);
                break;
            case "10_MINUTES_BEFORE_DROPOFF":
                title.setText(R.string.en_route);
                message.setText(R.string.your_ninja_is_on_the_way);
                avatarUrl = order.getDropoffShiftActual().getUser().getProfileUrl();
                name = order.getDropoffShiftActual().getUser().getFirstName() + " " +
                        order.getDropoffShiftActual().getUser().getLastName().charAt(0) + ".";
                ninjaName.setText(name);
                break;
            case "ARRIVED_AT_DROPOFF":
                title.setText(R.string.drop_off);
                mapCardStatus.setText(R.string.ninja_arriving);
                message.setText(R.string.your_ninja_is_arriving);
                avatarUrl = order.getDropoffShiftActual().getUser().getProfileUrl();
                name = order.getDropoffShiftActual().getUser().getFirstName() + " " +
                        order.getDropoffShiftActual().getUser().getLastName().charAt(0) + ".";
                ninjaName.setText(name);
                break;
        }

        String s = avatarUrl;
        // The avatar loads one second later and only if the fragment is still added; an empty URL
        // leaves the layout's image as it is.
        if (!TextUtils.isEmpty(avatarUrl)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded())
                        Glide.with(activity).load(s)
                                .placeholder(R.drawable.placeholder_ninja)
                                .into(ninjaImage);
                }
            }, 1000);


        }
    }

    /**
     * Adds the order-address marker and centres on it at zoom 10; driver tracking waits for the
     * tiles to load.
     */
    @Override
    public void onMapReady(GoogleMap googleMapParam) {
        googleMap = googleMapParam;
        // Kept false until the loaded callback so DriverLocation events do not touch a map that is
        // still loading.
        mapLoaded = false;
        if (order == null)
            order = EventBus.getDefault().getStickyEvent(Order.class);

        if (order != null) {
            googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(order.getAddress().getLatitude()),
                            Double.parseDouble(order.getAddress().getLongitude())))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_user)));

            Double destLat = Double.parseDouble(order.getAddress().getLatitude());
            Double destLon = Double.parseDouble(order.getAddress().getLongitude());
            // Zoom 10 is non-zero, so after this the zoom-0 test in initCameraLocation no longer
            // applies and the driver's distance alone decides refits.
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(destLat, destLon), 10);
            googleMap.moveCamera(cu);
        }
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // The map counts as loaded only here, after which the toolbar and my-location
                // button are turned off.
                mapLoaded = true;
                UiSettings uiSettings = googleMap.getUiSettings();
                uiSettings.setMapToolbarEnabled(false);
                uiSettings.setMyLocationButtonEnabled(false);
                // The last sticky driver location is replayed at once so the driver marker appears
                // without waiting for the next update.
                DriverLocation location = EventBus.getDefault().getStickyEvent(DriverLocation.class);
                if (location != null)
                    onEvent(location);
            }
        });
    }
}
