/*
 * Lets the user move an order's pickup and drop-off slots, or cancel it, on a screen with a static
 * map of the order address. The order arrives as a sticky EventBus event, and an AvailableTimes
 * event fills four cascading pickers: pickup day, then pickup time, then drop-off day, then
 * drop-off time. Each level is rebuilt from AvailableTimes whenever the level above changes, and
 * each starts on the order's current slot. Orders not in ORDER_PLACED status show only the
 * drop-off card. The update and cancel buttons send requests through OrderService promises and go
 * back on success.
 */
package com.welriren.washio.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.OrderService;
import com.brademex.washiocore.network.firebase.FirebaseManager;
import com.brademex.washiocore.objects.OrderStatusV1;
import com.brademex.washiocore.objects.creators.ChangeTimesCreator;
import com.brademex.washiocore.objects.creators.OrderStatusCreator;
import com.brademex.washiocore.objects.firebase.Order;
import com.brademex.washiocore.objects.times.AvailableTimes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.parse.ParseUser;
import com.welriren.washio.R;
import com.welriren.washio.activities.BaseActivity;
import com.welriren.washio.activities.MainActivity;
import com.welriren.washio.applications.WashioApplicationEvents;
import com.welriren.washio.pojo.OrderStatusList;
import com.welriren.washio.utils.Utils;
import com.welriren.washio.views.NumberPickerEx;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;

/**
 * Subscribes to EventBus between onStart and onStop. It forwards the MapView lifecycle and
 * receives the map through onMapReady.
 */
public class ChangeTimesFragment extends BaseFragment implements OnMapReadyCallback {
    /**
     * Set in onStart from the sticky Order event. The init methods read it to preselect the
     * current slots, the map reads it for the address, and UpdateOrderListener reads it for the
     * id.
     */
    Order order;
    private TextView title;
    private MapView mapView;
    private View updateOrder;
    /**
     * Null until onEvent(AvailableTimes) runs. Every picker listener and UpdateOrderListener index
     * into it by picker value.
     */
    AvailableTimes availableTimes;
    /**
     * Filled only when ConfigBase.USE_V2_API is false. CancelOrderListener searches it for the
     * ORDER_CANCELLED status.
     */
    ArrayList<OrderStatusV1> orderStatusesV1;
    /**
     * Each display array lines up index by index with its AvailableTimes list and with its
     * picker's values, so picker value i shows array[i] and selects list.get(i).
     */
    private String[] pickupDaysArray;
    private String[] pickupTimesArray;
    private String[] dropoffDaysArray;
    private String[] dropOffTimesArray;
    private TextView currentPickUpTime;
    private TextView currentPickUpDate;
    private TextView currentDropOffTime;
    private TextView currentDropOffDate;
    /**
     * Package-visible so the static nested listeners can read the chosen values.
     */
    NumberPickerEx dayPickUp;
    NumberPickerEx timePickUp;
    NumberPickerEx dayDropOff;
    NumberPickerEx timeDropOff;
    private ExpandableView pickUpView;
    private ExpandableView dropOffView;
    /**
     * One scroll state shared by all four pickers. Value-change handlers act only while it is
     * IDLE, so changes made during a scroll, and for 800 ms after one stops, are left to the
     * scroll listener. Card collapse is also blocked while it is not IDLE.
     */
    private int wheelPickerScrollState;
    /**
     * True when the order status is anything but ORDER_PLACED. The pickup card is then hidden and
     * ChangeTimesCreator gets null pickup fields.
     */
    boolean isDropoffOnly;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.change_times_view, container, false);

        title = (TextView) rootView.findViewById(R.id.title);
        mapView = (MapView) rootView.findViewById(R.id.map);
        // Reads the map's nested state under the same key that onSaveInstanceState writes.
        Bundle mapViewSavedInstanceState = (savedInstanceState != null) ? savedInstanceState.getBundle("mapViewSaveState") : null;
        // MapView needs onCreate before use. getMapAsync later calls onMapReady on this fragment.
        mapView.onCreate(mapViewSavedInstanceState);
        mapView.getMapAsync(this);

        ImageView leftNavButton = (ImageView) rootView.findViewById(R.id.left_nav_button);
        leftNavButton.setImageResource(R.drawable.ic_action_back);
        Drawable drawable = leftNavButton.getDrawable();
        // SRC_IN keeps the arrow's shape and paints it in the primary color.
        drawable.setColorFilter(ContextCompat.getColor(activity, R.color.primary), PorterDuff.Mode.SRC_IN);
        leftNavButton.setImageDrawable(drawable);
        leftNavButton.setVisibility(View.VISIBLE);
        leftNavButton.setOnClickListener(v -> activity.onBackPressed());

        dayPickUp = (NumberPickerEx) rootView.findViewById(R.id.pick_up_days);
        dayPickUp.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                // When scrolling stops, the final value updates the date label and rebuilds the
                // pickup times, which cascades down to the drop-off pickers.
                if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    currentPickUpDate.setText(pickupDaysArray[dayPickUp.getValue()]);
                    initPickupTime(availableTimes.getPickupDays().get(dayPickUp.getValue()));

                    // Keeps the state away from IDLE for another 800 ms, so value-change events in
                    // that window are ignored.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wheelPickerScrollState = NumberPicker.OnScrollListener.SCROLL_STATE_IDLE;
                        }
                    }, 800);
                } else
                    wheelPickerScrollState = scrollState;
            }
        });
        dayPickUp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Handles only value changes made outside a scroll and its 800 ms window, with the
                // same cascade as the scroll-idle path.
                if (wheelPickerScrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    currentPickUpDate.setText(pickupDaysArray[newVal]);
                    initPickupTime(availableTimes.getPickupDays().get(newVal));
                }
            }
        });
        // The listeners above read this label only when they fire, which happens after this
        // assignment.
        currentPickUpDate = (TextView) rootView.findViewById(R.id.current_pick_up_date);
        currentPickUpDate.setText("");

        timePickUp = (NumberPickerEx) rootView.findViewById(R.id.pick_up_times);
        timePickUp.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    String pickupDay = availableTimes.getPickupDays().get(dayPickUp.getValue());
                    int indexTimePickUp = timePickUp.getValue();
                    // The value can exceed the list for the chosen day. For example, with value 4
                    // and three times, it is clamped to index 2 and the picker is moved there.
                    if (indexTimePickUp >= (availableTimes.getPickupTimes(pickupDay).size())) {
                        indexTimePickUp = availableTimes.getPickupTimes(pickupDay).size() - 1;
                        timePickUp.setValue(indexTimePickUp);
                    }
                    currentPickUpTime.setText(pickupTimesArray[indexTimePickUp]);
                    // The chosen pickup day and time key the drop-off day list, so that level is
                    // rebuilt.
                    initDropoffDay(pickupDay, availableTimes.getPickupTimes(pickupDay).get(indexTimePickUp));

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wheelPickerScrollState = NumberPicker.OnScrollListener.SCROLL_STATE_IDLE;
                        }
                    }, 800);
                } else
                    wheelPickerScrollState = scrollState;
            }
        });
        timePickUp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (wheelPickerScrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    currentPickUpTime.setText(pickupTimesArray[newVal]);
                    String pickupDay = availableTimes.getPickupDays().get(dayPickUp.getValue());
                    initDropoffDay(pickupDay, availableTimes.getPickupTimes(pickupDay).get(newVal));
                }
            }
        });
        currentPickUpTime = (TextView) rootView.findViewById(R.id.current_pick_up_time);
        // Shows the loading text until AvailableTimes arrives and initPickupTime overwrites it.
        currentPickUpTime.setText(R.string.loading);

        ViewGroup pickUpCardHeader = (ViewGroup) rootView.findViewById(R.id.header_pick_up);
        ViewGroup pickUpCardExpandable = (ViewGroup) rootView.findViewById(R.id.expandable_pick_up);
        // Opening the pickup card collapses the drop-off card. Collapse is refused mid-scroll so
        // the card does not close under the user's finger.
        pickUpView = new ExpandableView(pickUpCardHeader, pickUpCardExpandable, false) {
            @Override
            public void onExpand() {
                collapseExpandableViews(false, true);
            }

            @Override
            public void collapse() {
                if (wheelPickerScrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE)
                    super.collapse();
            }
        };

        isDropoffOnly = false;
        // Reads the sticky Order into a local only to set up the pickup card and cancel button.
        // The field is assigned in onStart.
        Order order = EventBus.getDefault().getStickyEvent(Order.class);
        if (order != null) {
            // Start time for the cancel flow. Its elapsed seconds are reported with the
            // order-cancelled event.
            Date start = new Date();
            String orderStatus = order.getStatus().getStatusLookup();
            View pickupTimeView = rootView.findViewById(R.id.card_view_pick_up);
            View cancelOrder = rootView.findViewById(R.id.cancel_order);
            // Only a placed order can have its pickup changed or be cancelled. Any other status
            // leaves only drop-off editing.
            if (orderStatus.equals("ORDER_PLACED")) {
                pickupTimeView.setVisibility(View.VISIBLE);
                cancelOrder.setVisibility(View.VISIBLE);

                cancelOrder.setOnClickListener(new CancelOrderListener(this, order, start));

            } else {
                isDropoffOnly = true;
                pickupTimeView.setVisibility(View.GONE);
                cancelOrder.setVisibility(View.GONE);
            }
        }

        dayDropOff = (NumberPickerEx) rootView.findViewById(R.id.drop_off_days);
        dayDropOff.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    currentDropOffDate.setText(dropoffDaysArray[dayDropOff.getValue()]);
                    // The drop-off day list depends on the chosen pickup slot, so it is looked up
                    // again from the two pickup pickers.
                    String pickupDay = availableTimes.getPickupDays().get(dayPickUp.getValue());
                    String pickupTime = availableTimes.getPickupTimes(pickupDay).get(timePickUp.getValue());
                    initDropoffTime(pickupDay, pickupTime, availableTimes.getDropoffDays(pickupDay, pickupTime).get(dayDropOff.getValue()));

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wheelPickerScrollState = NumberPicker.OnScrollListener.SCROLL_STATE_IDLE;
                        }
                    }, 800);
                } else
                    wheelPickerScrollState = scrollState;
            }
        });
        dayDropOff.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (wheelPickerScrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    currentDropOffDate.setText(dropoffDaysArray[newVal]);
                    String pickupDay = availableTimes.getPickupDays().get(dayPickUp.getValue());
                    String pickupTime = availableTimes.getPickupTimes(pickupDay).get(timePickUp.getValue());
                    initDropoffTime(pickupDay, pickupTime, availableTimes.getDropoffDays(pickupDay, pickupTime).get(newVal));
                }
            }
        });
        currentDropOffDate = (TextView) rootView.findViewById(R.id.current_drop_off_date);
        currentDropOffDate.setText("");

        timeDropOff = (NumberPickerEx) rootView.findViewById(R.id.drop_off_times);
        timeDropOff.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The last level of the cascade, so only its label is updated.
                    currentDropOffTime.setText(dropOffTimesArray[timeDropOff.getValue()]);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wheelPickerScrollState = NumberPicker.OnScrollListener.SCROLL_STATE_IDLE;
                        }
                    }, 800);
                } else
                    wheelPickerScrollState = scrollState;
            }
        });
        timeDropOff.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (wheelPickerScrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    currentDropOffTime.setText(dropOffTimesArray[newVal]);
                }
            }
        });
        currentDropOffTime = (TextView) rootView.findViewById(R.id.current_drop_off_time);
        currentDropOffTime.setText(R.string.loading);

        ViewGroup dropOffCardHeader = (ViewGroup) rootView.findViewById(R.id.header_drop_off);
        ViewGroup dropOffCardExpandable = (ViewGroup) rootView.findViewById(R.id.expandable_drop_off);
        // Mirrors pickUpView. Opening the drop-off card collapses the pickup card.
        dropOffView = new ExpandableView(dropOffCardHeader, dropOffCardExpandable, false) {
            @Override
            public void onExpand() {
                collapseExpandableViews(true, false);
            }

            @Override
            public void collapse() {
                if (wheelPickerScrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE)
                    super.collapse();
            }
        };

        // The drop-off card is shown for every order status.
        View dropoffTimeView = rootView.findViewById(R.id.card_view_drop_off);
        dropoffTimeView.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Stays hidden until onEvent(AvailableTimes) shows it, since the listener reads
        // availableTimes.
        updateOrder = view.findViewById(R.id.update_order);
        updateOrder.setOnClickListener(new UpdateOrderListener(this));
        updateOrder.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Taken from the sticky event each time the fragment starts.
        order = EventBus.getDefault().getStickyEvent(Order.class);

        //Initializing all the picker's
        EventBus.getDefault().registerSticky(this);
        // Times are requested for the order's drop shop lookup key. Without an order, the screen
        // leaves the back stack.
        if (order != null)
            FirebaseManager.INSTANCE.addAvailableTimesListener((MainActivity) getActivity(), order.getDropShop().getLookupKey());
        else
            getFragmentManager().popBackStack();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with the registration in onStart, so no events reach the fragment once it stops.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs each host lifecycle call forwarded. The same is done for pause, destroy
        // and low memory below.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map state is written into a separate bundle and nested in outState under the key
        // read in onCreateView. The mapView check covers a fragment whose view was never created.
        Bundle mapViewSaveState = new Bundle(outState);
        if (mapViewSaveState != null && mapView != null) {
            mapView.onSaveInstanceState(mapViewSaveState);
            outState.putBundle("mapViewSaveState", mapViewSaveState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * EventBus subscriber. The V1 status list is kept only on the V1 API path.
     */
    public void onEvent(OrderStatusList orderStatusList) {
        if (!ConfigBase.USE_V2_API) {
            this.orderStatusesV1 = orderStatusList.getOrderStatusListV1();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Uses the field set in onStart, not the local read in onCreateView.
                if (ChangeTimesFragment.this.order != null) {
                    title.setText(order.getAddress().getName());
                    title.setVisibility(View.VISIBLE);

                    // A coordinate of exactly 0 counts as missing. The map then shows no marker
                    // and keeps its default camera and controls.
                    double latitude = Double.parseDouble(order.getAddress().getLatitude());
                    double longitude = Double.parseDouble(order.getAddress().getLongitude());
                    if (!(latitude == 0 || longitude == 0)) {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 17));
                        googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_user)));

                        UiSettings uiSettings = googleMap.getUiSettings();
                        uiSettings.setCompassEnabled(false);
                        uiSettings.setMapToolbarEnabled(false);
                        uiSettings.setMyLocationButtonEnabled(false);
                        // Turning off gestures and buttons leaves a fixed view at zoom 17 with one
                        // marker.
                        uiSettings.setAllGesturesEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * Each delivery replaces the times, shows the update button and rebuilds all four pickers from
     * the top, resetting them to the order's current slots.
     */
    public void onEvent(AvailableTimes availableTimes) {
        this.availableTimes = availableTimes;
        updateOrder.setVisibility(View.VISIBLE);
        initPickupDay();
    }

    /**
     * Preselects the day found inside the order's pickup ISO string, defaulting to index 0. If
     * several days match, the last one wins. An empty list hides the update button and leaves the
     * pickers as they were.
     */
    private void initPickupDay() {
        int currentSelectionIndex = 0;
        ArrayList<String> pickupDays = availableTimes.getPickupDays();
        if (pickupDays.isEmpty()) {
            updateOrder.setVisibility(View.GONE);
            return;
        }
        pickupDaysArray = new String[pickupDays.size()];
        for (int i = 0; i < pickupDays.size(); i++) {
            pickupDaysArray[i] = Utils.convertDateFormat(pickupDays.get(i));
            if (order.getPickupISO().contains(pickupDays.get(i))) {
                currentSelectionIndex = i;
            }
        }

        // Shrinks the range to 0 to 0 before swapping the displayed values, so the picker never
        // has a range wider than the new array. It then widens to the array's length.
        dayPickUp.setMaxValue(0);
        dayPickUp.setMinValue(0);
        dayPickUp.setDisplayedValues(pickupDaysArray);
        dayPickUp.setMaxValue(pickupDaysArray.length - 1);
        // Disables wrapping so the wheel stops at the first and last slot.
        dayPickUp.setWrapSelectorWheel(false);
        dayPickUp.setValue(currentSelectionIndex);
        currentPickUpDate.setText(pickupDaysArray[currentSelectionIndex]);

        // Starts the cascade from the preselected day.
        initPickupTime(pickupDays.get(currentSelectionIndex));
    }

    /**
     * Matches "T" plus the time string, so only the time portion after the ISO date-time separator
     * is compared. The last matching index wins, and the default is 0.
     */
    private void initPickupTime(String pickupDay) {
        int currentSelectionIndex = 0;
        ArrayList<String> pickupTimes = availableTimes.getPickupTimes(pickupDay);
        pickupTimesArray = new String[pickupTimes.size()];
        for (int i = 0; i < pickupTimes.size(); i++) {
            pickupTimesArray[i] = Utils.convertTimeFormat(pickupTimes.get(i));
            if (order.getPickupISO().contains("T" + pickupTimes.get(i))) {
                currentSelectionIndex = i;
            }
        }

        timePickUp.setMaxValue(0);
        timePickUp.setMinValue(0);
        timePickUp.setDisplayedValues(pickupTimesArray);
        timePickUp.setMaxValue(pickupTimesArray.length - 1);
        timePickUp.setWrapSelectorWheel(false);
        timePickUp.setValue(currentSelectionIndex);
        currentPickUpTime.setText(pickupTimesArray[currentSelectionIndex]);

        // Cascades with the preselected pickup time, which is the same value as
        // pickupTimes.get(currentSelectionIndex).
        initDropoffDay(pickupDay, availableTimes.getPickupTimes(pickupDay).get(currentSelectionIndex));
    }

    /**
     * Shows the update button only when at least one drop-off day exists. When none does, it
     * returns and leaves the drop-off pickers with their previous contents.
     */
    private void initDropoffDay(String pickupDay, String pickupTime) {
        int currentSelectionIndex = 0;
        ArrayList<String> dropoffDays = availableTimes.getDropoffDays(pickupDay, pickupTime);
        updateOrder.setVisibility(dropoffDays.isEmpty() ? View.GONE : View.VISIBLE);
        if (dropoffDays.isEmpty()) {
            return;
        }
        dropoffDaysArray = new String[dropoffDays.size()];
        for (int i = 0; i < dropoffDays.size(); i++) {
            dropoffDaysArray[i] = Utils.convertDateFormat(dropoffDays.get(i));
            // Preselects the day contained in the order's drop-off ISO string. The last match
            // wins, and the default is 0.
            if (order.getDropoffISO().contains(dropoffDays.get(i))) {
                currentSelectionIndex = i;
            }
        }

        dayDropOff.setMaxValue(0);
        dayDropOff.setMinValue(0);
        dayDropOff.setDisplayedValues(dropoffDaysArray);
        dayDropOff.setMaxValue(dropoffDaysArray.length - 1);
        dayDropOff.setWrapSelectorWheel(false);
        dayDropOff.setValue(currentSelectionIndex);
        currentDropOffDate.setText(dropoffDaysArray[currentSelectionIndex]);

        initDropoffTime(pickupDay, pickupTime, dropoffDays.get(currentSelectionIndex));
    }

    /**
     * The last level of the cascade. It preselects the time whose "T"-prefixed form appears in the
     * drop-off ISO string, defaulting to index 0.
     */
    private void initDropoffTime(String pickupDay, String pickupTime, String dropoffDay) {
        int currentSelectionIndex = 0;
        ArrayList<String> dropoffTimes = availableTimes.getDropoffTimes(pickupDay, pickupTime, dropoffDay);
        dropOffTimesArray = new String[dropoffTimes.size()];
        for (int i = 0; i < dropoffTimes.size(); i++) {
            dropOffTimesArray[i] = Utils.convertTimeFormat(dropoffTimes.get(i));
            if (order.getDropoffISO().contains("T" + dropoffTimes.get(i))) {
                currentSelectionIndex = i;
            }
        }

        timeDropOff.setMaxValue(0);
        timeDropOff.setMinValue(0);
        timeDropOff.setDisplayedValues(dropOffTimesArray);
        timeDropOff.setMaxValue(dropOffTimesArray.length - 1);
        timeDropOff.setWrapSelectorWheel(false);
        timeDropOff.setValue(currentSelectionIndex);
        currentDropOffTime.setText(dropOffTimesArray[currentSelectionIndex]);
    }

    /**
     * Each flag asks for that card to be collapsed only if it is open. The card's collapse
     * override may still refuse during a scroll.
     */
    private void collapseExpandableViews(boolean pickup, boolean dropoff) {
        if (pickup && pickUpView.isExpanded())
            pickUpView.collapse();
        if (dropoff && dropOffView.isExpanded())
            dropOffView.collapse();
    }

    /**
     * Holds the fragment, order and start time for the cancel confirmation flow.
     */
    static class CancelOrderListener implements View.OnClickListener {
        final ChangeTimesFragment fragment;
        final Order order;
        final Date start;

        CancelOrderListener(ChangeTimesFragment fragment, Order order, Date start) {
            this.fragment = fragment;
            this.order = order;
            this.start = start;
        }

        /**
         * One handler serves both dialog buttons, and only BUTTON_POSITIVE sends anything.
         */
        public void onClick(View view) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch(which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Looks for the first status whose lookup is ORDER_CANCELLED and moves the
                        // order to it, recording the current Parse user.
                        Iterator<OrderStatusV1> iterator = fragment.orderStatusesV1.iterator();

                        // move the order to the first cancelled status
                        while(iterator.hasNext()) {
                            OrderStatusV1 orderStatus = iterator.next();
                            if(orderStatus.getStatusLookup().equals("ORDER_CANCELLED")) {
                                OrderStatusCreator orderStatusCreator = new OrderStatusCreator(order.getId(), orderStatus.getId(), ParseUser.getCurrentUser().getObjectId());
                                // The jdeferred Android manager delivers done and fail callbacks
                                // on the UI thread, where the toast and back navigation run.
                                AndroidDeferredManager deferredManager = new AndroidDeferredManager();
                                Promise promise = OrderService.UpdateOrderStatus(orderStatusCreator);
                                deferredManager.when(promise).done(new DoneCallback() {
                                    public void onDone(Object result) {
                                        Date now = new Date();
                                        // Truncates to whole seconds. For example, 90,500 ms gives
                                        // 90.
                                        long duration = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - start.getTime());
                                        WashioApplicationEvents.orderCancelled(fragment.activity, order.getId(), duration);
                                        fragment.activity.onBackPressed();
                                    }
                                }).fail(new FailCallback() {
                                    public void onFail(Object result) {
                                        Utils.showToast(fragment.activity, "Failed to cancel the order");
                                    }
                                });
                                // Leaves the loop after the first match, so exactly one request is
                                // sent.
                                break;
                            }
                        }
                    // The negative button needs no action because the dialog dismisses itself.
                    default:
                    }
                }
            };
            (new AlertDialog.Builder(this.fragment.activity)).setMessage(R.string.confirm_msg_cancel_order).setPositiveButton(R.string.yes, dialogClickListener).setNegativeButton(R.string.no, dialogClickListener).show();
        }
    }

    /**
     * Sends the four chosen slots as a change-times request behind a loading dialog.
     */
    static class UpdateOrderListener implements View.OnClickListener {
        final ChangeTimesFragment fragment;

        UpdateOrderListener(ChangeTimesFragment fragment) {
            this.fragment = fragment;
        }

        public void onClick(View view) {
            // Reads each level back through the same AvailableTimes lookups that filled the
            // pickers. This relies on picker values still matching list indexes.
            String pickupDay = this.fragment.availableTimes.getPickupDays().get(this.fragment.dayPickUp.getValue());
            String pickupTime = this.fragment.availableTimes.getPickupTimes(pickupDay).get(this.fragment.timePickUp.getValue());
            String dropOffDay = this.fragment.availableTimes.getDropoffDays(pickupDay, pickupTime).get(this.fragment.dayDropOff.getValue());
            String dropOffTime = this.fragment.availableTimes.getDropoffTimes(pickupDay, pickupTime, dropOffDay).get(this.fragment.timeDropOff.getValue());
            // drop-off only orders keep their pickup slot
            ChangeTimesCreator changeTimesCreator = new ChangeTimesCreator(this.fragment.order.getId(), this.fragment.isDropoffOnly?null:pickupDay, this.fragment.isDropoffOnly?null:pickupTime, dropOffDay, dropOffTime);
            // The loading dialog shown here is hidden by both the success and failure paths.
            Promise promise = OrderService.ChangeTimes(changeTimesCreator);
            ((BaseActivity)this.fragment.activity).showLoadingDialog();
            AndroidDeferredManager deferredManager = new AndroidDeferredManager();
            // The named callback classes forward to onUpdateOrderDone and onUpdateOrderFailed on
            // this listener.
            deferredManager.when(promise).done(new UpdateOrderDoneCallback(this)).fail(new UpdateOrderFailedCallback(this));
        }

        /**
         * On success, the dialog is closed and the screen returns to the previous one.
         */
        void onUpdateOrderDone(Object result) {
            ((BaseActivity)this.fragment.activity).hideLoadingDialog();
            this.fragment.activity.onBackPressed();
        }

        /**
         * On failure, the screen stays with the user's selection so they can retry.
         */
        void onUpdateOrderFailed(Object result) {
            ((BaseActivity)this.fragment.activity).hideLoadingDialog();
            Utils.showToast(this.fragment.activity, "Failed to update the times");
        }
    }

    /**
     * Forwards a successful change-times promise to the listener.
     */
    static final class UpdateOrderDoneCallback implements DoneCallback {
        private final UpdateOrderListener listener;

        UpdateOrderDoneCallback(UpdateOrderListener listener) {
            this.listener = listener;
        }

        @Override
        public void onDone(Object result) {
            this.listener.onUpdateOrderDone(result);
        }
    }

    /**
     * Forwards a failed change-times promise to the listener.
     */
    static final class UpdateOrderFailedCallback implements FailCallback {
        private final UpdateOrderListener listener;

        UpdateOrderFailedCallback(UpdateOrderListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFail(Object result) {
            this.listener.onUpdateOrderFailed(result);
        }
    }
}
