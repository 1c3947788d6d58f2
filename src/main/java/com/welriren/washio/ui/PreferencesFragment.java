/*
 * Shows and edits laundry preferences: one per-order preference card, three account-wide prompts
 * (detergent, shirt, delivery) and a hosted tip section. onResume fetches prompts, addresses and
 * tip defaults that are not yet cached and posts each result as a sticky EventBus event. The
 * onEvent handlers bind prompt text to radio groups, then fetch saved responses and check the
 * matching buttons. Each check change shows the option's detail text and sends the choice to the
 * server. The current Order decides whether the order card shows and whether every group is
 * enabled, and item prices fill placeholders in shirt descriptions.
 */
package com.welriren.washio.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brademex.washiocore.network.OrderService;
import com.brademex.washiocore.network.UserService;
import com.brademex.washiocore.objects.ItemV1;
import com.brademex.washiocore.objects.OrderPreferencesPrompts;
import com.brademex.washiocore.objects.Preference;
import com.brademex.washiocore.objects.PreferencesPrompt;
import com.brademex.washiocore.objects.TipDefaults;
import com.brademex.washiocore.objects.UserPreferencesPrompts;
import com.brademex.washiocore.objects.creators.PreferenceCreator;
import com.brademex.washiocore.objects.firebase.Order;
import com.welriren.washio.R;
import com.welriren.washio.applications.Config;
import com.welriren.washio.pojo.AddressList;
import com.welriren.washio.pojo.OnViewItemActionListener;
import com.welriren.washio.utils.Statics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;

/**
 * View references are bound in onViewCreated, hidden again in onStart, and revealed only when the
 * matching prompts or an order event arrive.
 */
public class PreferencesFragment extends BaseFragment {
    /**
     * Card for the per-order prompt; its visibility is driven by the order status in
     * onEvent(Order), not by prompt loading.
     */
    private View orderPreferenceCard;
    private TextView titleOrderPref;
    private TextView descOrderPref;
    private RadioGroup promptOrderPref;
    private View userPreferenceDetergent;
    private TextView titleUserPrefDetergent;
    private RadioGroup promptUserPrefDetergent;
    private TextView descUserPrefDetergent;
    private View userPreferenceShirt;
    private TextView titleUserPrefShirt;
    private RadioGroup promptUserPrefShirt;
    private TextView descUserPrefShirt;
    private View userPreferenceDelivery;
    private TextView titleUserPrefDelivery;
    private RadioGroup promptUserPrefDelivery;
    private TextView descUserPrefDelivery;

    /**
     * Read from the "DIALOG" argument; chooses between a back arrow and the host's navigation
     * action for the left icon.
     */
    private boolean showAsDialog;
    /**
     * Taken from the latest Order event and read when an order option is checked; stays null until
     * an Order arrives, so onEvent(OrderPreferencesPrompts) skips its response fetch while it is
     * empty.
     */
    private String orderId;
    /**
     * Last applied response ordinal per prompt, starting at 0. Checking a radio button fires its
     * group listener, which also sends the choice to the server, so a response is re-checked only
     * when its ordinal differs from the stored one.
     */
    private int orderPrefOrdinalValue;
    private int userPrefDetergentOrdinalValue;
    private int userPrefShirtOrdinalValue;
    private int userPrefDeliveryOrdinalValue;
    /**
     * Reset in onViewCreated, so the locked-preferences dialog appears at most once per created
     * view however many Order events arrive.
     */
    private boolean lockedMessageShown;

    /**
     * Item lookup key to price, filled from ItemV1 events and read by replacePricePlaceHolder;
     * duplicate keys keep the last price seen.
     */
    private HashMap<String, Double> priceLookup = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments may be absent, and a missing flag counts as false, so the fragment behaves as
        // a regular screen unless told otherwise.
        Bundle extras = getArguments();
        showAsDialog = (extras != null) && extras.getBoolean("DIALOG", false);

        return inflater.inflate(R.layout.preferences_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Cleared here rather than in onStart, so returning from the background does not repeat
        // the locked dialog for the same view.
        lockedMessageShown = false;

        View appBar = view.findViewById(R.id.app_bar);
        appBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.blue));
        //Title
        TextView title = (TextView)view.findViewById(R.id.title);
        title.setText(R.string.my_preferences);

        ImageView imageView = (ImageView) view.findViewById(R.id.left_nav_button);
        // In dialog mode the arrow pops back; otherwise the click goes to the host activity, which
        // must implement OnViewItemActionListener or the cast throws ClassCastException.
        if(showAsDialog){
            imageView.setImageResource(R.drawable.ic_action_back);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }else {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnViewItemActionListener) activity).onNavIconClicked();
                }
            });
        }
        // Tints whatever drawable the icon now holds, either the back arrow just set or the
        // layout's own icon, to white.
        Drawable d = imageView.getDrawable();
        int color = ContextCompat.getColor(activity, R.color.white);
        d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        imageView.setImageDrawable(d);
        imageView.setVisibility(View.VISIBLE);

        orderPreferenceCard = view.findViewById(R.id.order_preference);
        titleOrderPref = (TextView) view.findViewById(R.id.title_order_pref);
        descOrderPref = (TextView) view.findViewById(R.id.description_order_pref);
        promptOrderPref = (RadioGroup) view.findViewById(R.id.prompt_order_pref);

        userPreferenceDetergent = view.findViewById(R.id.user_preference_detergent);
        titleUserPrefDetergent = (TextView) view.findViewById(R.id.title_user_pref_detergent);
        promptUserPrefDetergent = (RadioGroup) view.findViewById(R.id.prompt_user_pref_detergent);
        descUserPrefDetergent = (TextView) view.findViewById(R.id.description_user_pref_detergent);

        userPreferenceShirt = view.findViewById(R.id.user_preference_shirt);
        titleUserPrefShirt = (TextView) view.findViewById(R.id.title_user_pref_shirt);
        promptUserPrefShirt = (RadioGroup) view.findViewById(R.id.prompt_user_pref_shirt);
        descUserPrefShirt = (TextView) view.findViewById(R.id.description_user_pref_shirt);

        userPreferenceDelivery = view.findViewById(R.id.user_preference_delivery);
        titleUserPrefDelivery = (TextView) view.findViewById(R.id.title_user_pref_delivery);
        promptUserPrefDelivery = (RadioGroup) view.findViewById(R.id.prompt_user_pref_delivery);
        descUserPrefDelivery = (TextView) view.findViewById(R.id.description_user_pref_delivery);

        // The tip section lives in its own fragment placed in the tip container;
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        getFragmentManager().beginTransaction()
                .replace(R.id.user_preference_tip, new TipFragment()).commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Every card starts hidden on each start; the event handlers below make them visible again
        // once their data is present.
        orderPreferenceCard.setVisibility(View.GONE);
        userPreferenceDetergent.setVisibility(View.GONE);
        userPreferenceShirt.setVisibility(View.GONE);
        userPreferenceDelivery.setVisibility(View.GONE);

        // A cached Order is handled first, so visibility and enabled state are set before
        // registerSticky replays the other cached events (prompts, items) to this fragment.
        Order order = EventBus.getDefault().getStickyEvent(Order.class);
        if (order != null) {
            onEvent(order);
        }

        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Paired with the registration in onStart; sticky events posted while stopped remain
        // cached and are replayed at the next start.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each fetch runs only while its sticky result is missing, so once a result is posted
        // later resumes reuse the cached copy instead of asking the server again.
        if (EventBus.getDefault().getStickyEvent(UserPreferencesPrompts.class) == null) {
            Promise promise = UserService.GetPreferencesPrompts();
            new AndroidDeferredManager().when(promise)
                    .done(PreferencesFragment::postUserPreferencesPrompts);
        }
        if (EventBus.getDefault().getStickyEvent(AddressList.class) == null) {
            Promise promiseAddresses;
            // Config.USE_V2_API picks which of the two user id fields is passed to GetAddresses.
            if (Config.USE_V2_API) {
                promiseAddresses = UserService.GetAddresses(userId);
            } else {
                promiseAddresses = UserService.GetAddresses(userIdStr);
            }
            new AndroidDeferredManager().when(promiseAddresses)
                    .done(PreferencesFragment::postAddressList);
        }
        if (EventBus.getDefault().getStickyEvent(TipDefaults.class) == null) {
            Promise promiseTipDefaults = OrderService.GetTipDefaults(userIdStr);
            new AndroidDeferredManager().when(promiseTipDefaults)
                    .done(PreferencesFragment::postTipDefaults);
        }
    }

    /**
     * Wraps the raw list result and caches it as a sticky event; a registered fragment receives it
     * at once through onEvent(UserPreferencesPrompts). A result that is not an ArrayList makes the
     * cast throw.
     */
    static void postUserPreferencesPrompts(Object o) {
        UserPreferencesPrompts userPreferencesPrompts = new UserPreferencesPrompts();
        userPreferencesPrompts.setPreferencesPrompts((ArrayList) o);
        EventBus.getDefault().postSticky(userPreferencesPrompts);
    }

    /**
     * An empty list is not posted, so AddressList stays absent and onResume requests addresses
     * again on the next resume.
     */
    static void postAddressList(Object o) {
        ArrayList list = (ArrayList) o;
        if (list.size() > 0) {
            EventBus.getDefault().postSticky(new AddressList((ArrayList) o));
        }
    }

    /**
     * Non-list results, including null, fail the instanceof check and are dropped, leaving
     * TipDefaults uncached so the next resume retries.
     */
    static void postTipDefaults(Object o) {
        if (o instanceof ArrayList) {
            TipDefaults tipDefaults = new TipDefaults();
            tipDefaults.setTipDefaults((ArrayList) o);
            EventBus.getDefault().postSticky(tipDefaults);
        }
    }

    /**
     * Re-evaluated for every Order event; the status lookup string selects whether the order card
     * shows and whether the radio buttons stay editable.
     */
    public void onEvent(Order order) {
        orderId = order.getId();

        // Statuses that reach the default branch keep this true and leave the card as it was,
        // hidden after onStart unless an earlier event showed it.
        boolean updateable = true;
        switch (order.getStatus().getStatusLookup()) {
            // Finished orders hide the order card but keep every group enabled and show no locked
            // dialog.
            case "ORDER_DELIVERED":
            case "CUSTOMER_BILLED":
            case "ORDER_CLOSED":
            case "CUSTOMER_REFUNDED":
            case "ORDER_CANCELLED":
                orderPreferenceCard.setVisibility(View.GONE);
                break;
            // These in-progress statuses clear the flag and then fall through into the pre-pickup
            // group, so they show the card and load prompts and responses exactly like an open
            // order, only with the buttons disabled.
            case "ORDER_PICKED_UP":
            case "DROPPED_AT_CLEANERS":
            case "PICKED_UP_AT_CLEANERS":
            case "1_HOUR_BEFORE_DROPOFF":
            case "10_MINUTES_BEFORE_DROPOFF":
            case "ARRIVED_AT_DROPOFF":
                // Once picked up the preferences are still shown, but locked
                updateable = false;
            case "10_MINUTES_BEFORE_PICKUP":
            case "1_HOUR_BEFORE_PICKUP":
            case "ARRIVED_FOR_PICKUP":
            case "ORDER_PLACED":
                orderPreferenceCard.setVisibility(View.VISIBLE);
                // Order prompts are requested only once; their arrival comes back through
                // onEvent(OrderPreferencesPrompts) via the sticky post.
                if (EventBus.getDefault().getStickyEvent(OrderPreferencesPrompts.class) == null) {
                    Promise orderPreferencesPromptsPromise = OrderService.GetPreferencesPrompts();
                    new AndroidDeferredManager().when(orderPreferencesPromptsPromise)
                            .done(PreferencesFragment::postOrderPreferencesPrompts);
                }
                // Saved responses for this order are fetched on every Order event, so a status
                // update also refreshes the checked option.
                Promise promise = OrderService.GetPreferencesResponses(
                        orderId);
                new AndroidDeferredManager().when(promise)
                        .done(this::applyOrderPreferences);
                break;
            default:
                break;
        }

        // The flag is applied to all four groups, so a locked order also locks the account-wide
        // prompts. Disabling the child buttons blocks taps only; check() calls from the response
        // handlers still change the selection.
        for (int i = 0, j = promptOrderPref.getChildCount(); i < j; i++) {
            View view = promptOrderPref.getChildAt(i);
            view.setEnabled(updateable);
        }
        for (int i = 0, j = promptUserPrefDetergent.getChildCount(); i < j; i++) {
            View view = promptUserPrefDetergent.getChildAt(i);
            view.setEnabled(updateable);
        }
        for (int i = 0, j = promptUserPrefShirt.getChildCount(); i < j; i++) {
            View view = promptUserPrefShirt.getChildAt(i);
            view.setEnabled(updateable);
        }
        for (int i = 0, j = promptUserPrefDelivery.getChildCount(); i < j; i++) {
            View view = promptUserPrefDelivery.getChildAt(i);
            view.setEnabled(updateable);
        }

        // Shown the first time a locked status arrives in this view; later locked events leave the
        // flag set and skip the dialog.
        if (!lockedMessageShown && !updateable) {
            lockedMessageShown = true;
            Statics.showDialogMessage(activity, R.string.preferences_locked);
        }
    }

    /**
     * Same wrapping as postUserPreferencesPrompts, for the order prompt list; the sticky post
     * triggers onEvent(OrderPreferencesPrompts).
     */
    static void postOrderPreferencesPrompts(Object o) {
        OrderPreferencesPrompts orderPreferencesPrompts = new OrderPreferencesPrompts();
        orderPreferencesPrompts.setPreferencesPrompts((ArrayList) o);
        EventBus.getDefault().postSticky(orderPreferencesPrompts);
    }

    /**
     * Unchecked cast of the server result; unlike applyOrderPreferencesResponses there is no
     * instanceof test before it.
     */
    void applyOrderPreferences(Object o) {
        onOrderPreferencesChanged((ArrayList<Preference>) o);
    }

    /**
     * Expects at least three prompts in the order detergent, shirt, delivery; fewer makes get
     * throw IndexOutOfBoundsException. Within each prompt, response values are taken by position
     * to match the button order.
     */
    public void onEvent(UserPreferencesPrompts userPreferencesPrompts) {
        ArrayList<PreferencesPrompt> preferences = userPreferencesPrompts.getPreferencesPrompts();
        final PreferencesPrompt promptDetergent = preferences.get(0);
        titleUserPrefDetergent.setText(promptDetergent.getPrompt());
        userPreferenceDetergent.setVisibility(View.VISIBLE);
        // The prompt id stored as the group's tag is what onUserPreferencesChanged compares
        // against to route each saved response to this group.
        promptUserPrefDetergent.setTag(promptDetergent.getId());
        // On a change the option's detail text is shown and the chosen response id is sent for the
        // user; the returned promise gets no callbacks.
        promptUserPrefDetergent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.pref_scented:
                        descUserPrefDetergent.setText(promptDetergent.getResponseValues().get(0).getValueDetailed());
                        new AndroidDeferredManager().when(UserService.SetPreferencesResponse(userIdStr, new
                                PreferenceCreator(promptDetergent.getId(),
                                promptDetergent.getResponseValues().get(0).getId())));
                        break;
                    case R.id.pref_unscented:
                        descUserPrefDetergent.setText(promptDetergent.getResponseValues().get(1).getValueDetailed());
                        new AndroidDeferredManager().when(UserService.SetPreferencesResponse(userIdStr, new
                                PreferenceCreator(promptDetergent.getId(),
                                promptDetergent.getResponseValues().get(1).getId())));
                        break;
                }
            }
        });

        // Shirt prompt has three options; only the first two descriptions pass through price
        // placeholder replacement.
        final PreferencesPrompt promptShirt = preferences.get(1);
        titleUserPrefShirt.setText(promptShirt.getPrompt());
        userPreferenceShirt.setVisibility(View.VISIBLE);
        promptUserPrefShirt.setTag(promptShirt.getId());
        promptUserPrefShirt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.pref_shirt_launder:
                        // Replacement happens when the option is checked, so prices must have
                        // arrived through an ItemV1 event before then or the placeholder text
                        // stays as written.
                        descUserPrefShirt.setText(replacePricePlaceHolder(
                                promptShirt.getResponseValues().get(0).
                                        getValueDetailed()));
                        new AndroidDeferredManager().when(UserService.SetPreferencesResponse(userIdStr, new
                                PreferenceCreator(promptShirt.getId(),
                                promptShirt.getResponseValues().get(0).getId())));
                        break;
                    case R.id.pref_shirt_dry_clean:
                        descUserPrefShirt.setText(replacePricePlaceHolder(
                                promptShirt.getResponseValues().get(1).getValueDetailed()));
                        new AndroidDeferredManager().when(UserService.SetPreferencesResponse(userIdStr, new
                                PreferenceCreator(promptShirt.getId(),
                                promptShirt.getResponseValues().get(1).getId())));
                        break;
                    case R.id.pref_shirt_we_decide:
                        descUserPrefShirt.setText(promptShirt.getResponseValues().get(2).getValueDetailed());
                        new AndroidDeferredManager().when(UserService.SetPreferencesResponse(userIdStr, new
                                PreferenceCreator(promptShirt.getId(),
                                promptShirt.getResponseValues().get(2).getId())));
                        break;
                }
            }
        });

        // Delivery prompt maps its two buttons to response values 0 and 1.
        final PreferencesPrompt promptDelivery = preferences.get(2);
        titleUserPrefDelivery.setText(promptDelivery.getPrompt());
        userPreferenceDelivery.setVisibility(View.VISIBLE);
        promptUserPrefDelivery.setTag(promptDelivery.getId());
        promptUserPrefDelivery.setOnCheckedChangeListener(new
                RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                        switch (checkedId) {
                            case R.id.pref_leave_at_door:
                                descUserPrefDelivery.setText(promptDelivery.getResponseValues().get(0).getValueDetailed());
                                new AndroidDeferredManager().when(UserService.SetPreferencesResponse(userIdStr, new
                                        PreferenceCreator(promptDelivery.getId(),
                                        promptDelivery.getResponseValues().get(0).getId())));
                                break;
                            case R.id.pref_only_to_me:
                                descUserPrefDelivery.setText(promptDelivery.getResponseValues().get(1).getValueDetailed());
                                new AndroidDeferredManager().when(UserService.SetPreferencesResponse(userIdStr, new
                                        PreferenceCreator(promptDelivery.getId(),
                                        promptDelivery.getResponseValues().get(1).getId())));
                                break;
                        }
                    }
                });

        // Saved responses are fetched only after all three listeners are attached, so checking a
        // button from the response also fills in its description text.
        Promise promise = UserService.GetPreferencesResponses(userIdStr);
        new AndroidDeferredManager().when(promise)
                .done(this::applyUserPreferences);
    }

    void applyUserPreferences(Object o) {
        onUserPreferencesChanged((ArrayList<Preference>) o);
    }

    /**
     * A null or empty item list leaves the previous prices in place; otherwise the map is rebuilt,
     * skipping items whose lookup key is empty.
     */
    public void onEvent(ItemV1 items) {
        ArrayList<ItemV1.Item> list = items.getItems();
        if (list != null && list.size() > 0) {
            priceLookup.clear();
            for (ItemV1.Item item : list) {
                String key = item.getLookup_key();
                if (!TextUtils.isEmpty(key)) {
                    priceLookup.put(key, item.getPrice());
                }
            }
        }
    }

    /**
     * Routes each saved response to the group whose tag equals its prompt id; a null tag never
     * matches. Ordinals map to buttons by position. Example: a shirt response with ordinal 2,
     * stored value 0, sets the stored value to 2 and checks pref_shirt_dry_clean, whose listener
     * shows the second description and sends that response id.
     */
    private void onUserPreferencesChanged(ArrayList<Preference> prefs) {
        String deliveryId = (String) promptUserPrefDelivery.getTag();
        String shirtId = (String) promptUserPrefShirt.getTag();
        String detergentId = (String) promptUserPrefDetergent.getTag();

        for (Preference pref : prefs) {
            // Responses without a value are skipped and leave the stored ordinal unchanged.
            if (pref.getResponseValue() != null) {
                String promptIdValue = pref.getPrompt().getId();
                int value = pref.getResponseValue().getOrdinalValue();
                if (promptIdValue.equals(detergentId)) {
                    if (userPrefDetergentOrdinalValue != value) {
                        userPrefDetergentOrdinalValue = value;
                        switch (value) {
                            case 1:
                                promptUserPrefDetergent.check(R.id.pref_scented);
                                break;
                            case 2:
                                promptUserPrefDetergent.check(R.id.pref_unscented);
                                break;
                            // Unknown ordinals are still stored, so the same value arriving again
                            // is ignored, but no button is checked.
                            default:
                                break;
                        }
                    }
                } else if (promptIdValue.equals(shirtId)) {
                    if (userPrefShirtOrdinalValue != value) {
                        userPrefShirtOrdinalValue = value;
                        switch (pref.getResponseValue().getOrdinalValue()) {
                            case 1:
                                promptUserPrefShirt.check(R.id.pref_shirt_launder);
                                break;
                            case 2:
                                promptUserPrefShirt.check(R.id.pref_shirt_dry_clean);
                                break;
                            case 3:
                                promptUserPrefShirt.check(R.id.pref_shirt_we_decide);
                                break;
                            default:
                                break;
                        }
                    }
                } else if (promptIdValue.equals(deliveryId)) {
                    if (userPrefDeliveryOrdinalValue != value) {
                        userPrefDeliveryOrdinalValue = value;
                        switch (pref.getResponseValue().getOrdinalValue()) {
                            case 1:
                                promptUserPrefDelivery.check(R.id.pref_leave_at_door);
                                break;
                            case 2:
                                promptUserPrefDelivery.check(R.id.pref_only_to_me);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the first prompt in the list is used; unlike the user prompts, neither a tag nor card
     * visibility is set here, as the Order event controls the card.
     */
    public void onEvent(OrderPreferencesPrompts orderPreferencesPrompts) {

        // The prompt list is untyped here, so each element is cast to PreferencesPrompt.
        final PreferencesPrompt prompt = (PreferencesPrompt) orderPreferencesPrompts.getPreferencesPrompts().get(0);
        titleOrderPref.setText(prompt.getPrompt());

        // The listener reads orderId when the button is checked, not when it is attached, so it
        // uses whichever order arrived most recently.
        promptOrderPref.setOnCheckedChangeListener(new
                RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.pref_wash_fold:
                                descOrderPref.setText(prompt.getResponseValues()
                                        .get(0).getValueDetailed());
                                new AndroidDeferredManager().when(OrderService.SetPreference(orderId, new
                                        PreferenceCreator(prompt.getId(),
                                        prompt.getResponseValues().get(0).getId())));
                                break;
                            case R.id.pref_dry_clean:
                                descOrderPref.setText(prompt.getResponseValues()
                                        .get(1).getValueDetailed());
                                new AndroidDeferredManager().when(OrderService.SetPreference(orderId, new
                                        PreferenceCreator(prompt.getId(), prompt.getResponseValues().get
                                        (1).getId())));
                                break;
                            case R.id.pref_both:
                                descOrderPref.setText(prompt.getResponseValues()
                                        .get(2).getValueDetailed());
                                new AndroidDeferredManager().when(OrderService.SetPreference(orderId, new
                                        PreferenceCreator(prompt.getId(), prompt.getResponseValues().get(2).getId())));
                                break;
                        }
                    }
                });
        //get the list of preferences for this order
        if (!TextUtils.isEmpty(orderId)) {
            // Without an order id the fetch is skipped here; onEvent(Order) requests the responses
            // itself once an order arrives.
            Promise promise = OrderService.GetPreferencesResponses(orderId);
            new AndroidDeferredManager().when(promise)
                    .done(this::applyOrderPreferencesResponses);
        }
    }

    /**
     * Non-list results, including null, are ignored and the current selection stays.
     */
    void applyOrderPreferencesResponses(Object o) {
        if (o instanceof ArrayList) {
            onOrderPreferencesChanged((ArrayList<Preference>) o);
        }
    }

    /**
     * Responses are not filtered by prompt id; each one with a value is applied in turn, so with
     * ordinals [1, 3] and a stored 0, pref_wash_fold is checked and then pref_both, leaving a
     * stored value of 3.
     */
    private void onOrderPreferencesChanged(ArrayList<Preference> prefs) {
        for (Preference pref : prefs) {
            if (pref.getResponseValue() == null)
                continue;
            int value = pref.getResponseValue().getOrdinalValue();
            if (orderPrefOrdinalValue != value) {
                orderPrefOrdinalValue = value;
                switch (value) {
                    case 1:
                        promptOrderPref.check(R.id.pref_wash_fold);
                        break;
                    case 2:
                        promptOrderPref.check(R.id.pref_dry_clean);
                        break;
                    case 3:
                        promptOrderPref.check(R.id.pref_both);
                        break;
                }
            }
        }
    }

    /**
     * Replaces each "[key]" with its price from priceLookup formatted with two decimals in the
     * default locale. Example: "Shirts [s] each" with s = 2.5 gives "Shirts $2.50 each". Keys with
     * no price keep their brackets, and scanning resumes just past the '['.
     */
    private String replacePricePlaceHolder(String originalStr) {
        // With no prices loaded the text comes back unchanged, placeholders included.
        if (priceLookup.size() > 0) {
            int i = 0;
            while ((i = originalStr.indexOf('[', i)) != -1) {
                // i is advanced past the '[' before searching, so the key excludes the bracket and
                // the next loop pass cannot match the same '[' again.
                int j = originalStr.indexOf(']', ++i);
                if (j != -1) {
                    String key = originalStr.substring(i, j);
                    Double price = priceLookup.get(key);
                    if (price != null) {
                        // String.replace swaps every occurrence of this placeholder at once, so a
                        // repeated key is only looked up once.
                        originalStr = originalStr.replace("[" + key + "]", String.format("$%1.2f", price));
                    }
                }
            }
        }
        return originalStr;
    }

    /**
     * Click listener that forwards to the host activity's navigation action, the same behaviour as
     * the non-dialog icon listener; the host must implement OnViewItemActionListener.
     */
    static final class NavIconListener implements View.OnClickListener {
        private final PreferencesFragment fragment;

        private NavIconListener(PreferencesFragment preferencesFragment) {
            this.fragment = preferencesFragment;
        }

        private static View.OnClickListener getInstance(PreferencesFragment preferencesFragment) {
            return new NavIconListener(preferencesFragment);
        }

        /**
         * Returns a new listener bound to the given fragment on each call, as getInstance does.
         */
        public static View.OnClickListener create(PreferencesFragment preferencesFragment) {
            return new NavIconListener(preferencesFragment);
        }

        /**
         * Reads the fragment's activity at click time, not when the listener is built.
         */
        public void onClick(View view) {
            ((OnViewItemActionListener) this.fragment.activity).onNavIconClicked();
        }
    }

    /**
     * DoneCallback wrapper for the user prompt fetch; it needs no fragment state, so one shared
     * instance serves every caller.
     */
    static final class UserPromptsLoadedCallback implements DoneCallback {
        private static final UserPromptsLoadedCallback instance = new UserPromptsLoadedCallback();

        private UserPromptsLoadedCallback() {
        }

        public static DoneCallback create() {
            return instance;
        }

        public void onDone(Object result) {
            PreferencesFragment.postUserPreferencesPrompts(result);
        }
    }

    /**
     * Shared DoneCallback that forwards to postAddressList, so empty address lists are likewise
     * not posted.
     */
    static final class AddressListLoadedCallback implements DoneCallback {
        private static final AddressListLoadedCallback instance = new AddressListLoadedCallback();

        private AddressListLoadedCallback() {
        }

        public static DoneCallback create() {
            return instance;
        }

        public void onDone(Object result) {
            PreferencesFragment.postAddressList(result);
        }
    }

    /**
     * Shared DoneCallback that forwards to postTipDefaults, keeping its non-list filtering.
     */
    static final class TipDefaultsLoadedCallback implements DoneCallback {
        private static final TipDefaultsLoadedCallback instance = new TipDefaultsLoadedCallback();

        private TipDefaultsLoadedCallback() {
        }

        public static DoneCallback create() {
            return instance;
        }

        public void onDone(Object result) {
            PreferencesFragment.postTipDefaults(result);
        }
    }

    /**
     * Shared DoneCallback that forwards to postOrderPreferencesPrompts.
     */
    static final class OrderPromptsLoadedCallback implements DoneCallback {
        private static final OrderPromptsLoadedCallback instance = new OrderPromptsLoadedCallback();

        private OrderPromptsLoadedCallback() {
        }

        public static DoneCallback create() {
            return instance;
        }

        public void onDone(Object result) {
            PreferencesFragment.postOrderPreferencesPrompts(result);
        }
    }

    /**
     * Holds a fragment reference so the saved order responses are applied to that fragment's radio
     * group, through the cast with no type check.
     */
    static final class OrderPreferencesLoadedCallback implements DoneCallback {
        private final PreferencesFragment fragment;

        private OrderPreferencesLoadedCallback(PreferencesFragment preferencesFragment) {
            this.fragment = preferencesFragment;
        }

        private static DoneCallback getInstance(PreferencesFragment preferencesFragment) {
            return new OrderPreferencesLoadedCallback(preferencesFragment);
        }

        public static DoneCallback create(PreferencesFragment preferencesFragment) {
            return new OrderPreferencesLoadedCallback(preferencesFragment);
        }

        public void onDone(Object result) {
            this.fragment.applyOrderPreferences(result);
        }
    }

    /**
     * Holds a fragment reference and forwards saved user responses to applyUserPreferences on it.
     */
    static final class UserPreferencesLoadedCallback implements DoneCallback {
        private final PreferencesFragment fragment;

        private UserPreferencesLoadedCallback(PreferencesFragment preferencesFragment) {
            this.fragment = preferencesFragment;
        }

        private static DoneCallback getInstance(PreferencesFragment preferencesFragment) {
            return new UserPreferencesLoadedCallback(preferencesFragment);
        }

        public static DoneCallback create(PreferencesFragment preferencesFragment) {
            return new UserPreferencesLoadedCallback(preferencesFragment);
        }

        public void onDone(Object result) {
            this.fragment.applyUserPreferences(result);
        }
    }

    /**
     * Holds a fragment reference and forwards to applyOrderPreferencesResponses, which drops
     * non-list results.
     */
    static final class OrderResponsesLoadedCallback implements DoneCallback {
        private final PreferencesFragment fragment;

        private OrderResponsesLoadedCallback(PreferencesFragment preferencesFragment) {
            this.fragment = preferencesFragment;
        }

        private static DoneCallback getInstance(PreferencesFragment preferencesFragment) {
            return new OrderResponsesLoadedCallback(preferencesFragment);
        }

        public static DoneCallback create(PreferencesFragment preferencesFragment) {
            return new OrderResponsesLoadedCallback(preferencesFragment);
        }

        public void onDone(Object result) {
            this.fragment.applyOrderPreferencesResponses(result);
        }
    }
}
