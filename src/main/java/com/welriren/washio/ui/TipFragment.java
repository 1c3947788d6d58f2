/*
 * Shows a row of tip choices and saves the selected one as the user's standing tip, the current
 * order's tip, or both. onStart reads the sticky Order to decide whether an order is in progress,
 * fetches tip defaults once and shares them as a sticky TipDefaults event, then registers so
 * onEvent rebuilds the buttons and fetches the tip already set. checkUserSelectedTip marks the
 * matching button with the change listener detached, and onCheckedChanged turns a user selection
 * into set or delete calls whose completions call checkUserSelectedTip again. The current tip ids
 * and the last confirmed button id are fields shared by all these paths.
 */
package com.welriren.washio.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brademex.washiocore.network.OrderService;
import com.brademex.washiocore.network.UserService;
import com.brademex.washiocore.objects.TipDefaults;
import com.brademex.washiocore.objects.creators.DefaultTipCreator;
import com.brademex.washiocore.objects.firebase.Order;
import com.welriren.washio.R;
import com.welriren.washio.utils.Utils;
import com.welriren.washio.views.CurrencyTextWatcher;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;
import org.json.JSONObject;

/**
 * Uses the radio group's check changes as the single entry point for user tip choices.
 */
public class TipFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener{

    /**
     * Set only when the sticky order is in progress; setDefaultTip skips order calls while it is
     * empty.
     */
    private String orderId;
    private boolean isOrderInProgress;
    /**
     * Server id of the user's standing tip, passed into each user DefaultTipCreator; null until a
     * fetch or save returns one.
     */
    private String currentUserTipId = null;
    /**
     * Server id of the order's tip, used the same way for order creators and order deletes.
     */
    private String currentOrderTipId = null;
    private RadioGroup promptPrefTipFrame;
    /**
     * Id of the button last confirmed by checkUserSelectedTip, used to restore the selection when
     * a custom tip is cancelled or rejected.
     */
    private int currentTipButtonId = 0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.tip_view, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        // onViewCreated runs before onStart, so the group is set before registerSticky can deliver
        // TipDefaults to onEvent.
        promptPrefTipFrame = (RadioGroup) view.findViewById(R.id.prompt_pref_tip_frame);
    }

    @Override
    public void onStart(){
        super.onStart();
        // Null when no order has been posted; then isOrderInProgress keeps its previous value,
        // false on first use.
        Order order = EventBus.getDefault().getStickyEvent(Order.class);
        if(order != null){
            // The four listed statuses count as finished; every other status counts as in progress
            // and records the order id.
            switch (order.getStatus().getStatusLookup()){
                case "ORDER_DELIVERED":
                case "ORDER_CLOSED":
                case "CUSTOMER_REFUNDED":
                case "ORDER_CANCELLED":
                    isOrderInProgress = false;
                    break;
                default:
                    isOrderInProgress = true;
                    orderId = order.getId();
            }

        }

        // The defaults are fetched only while no sticky TipDefaults exists; later starts reuse the
        // posted event without a network call.
        if(EventBus.getDefault().getStickyEvent(TipDefaults.class) == null){
            // first time loading
            Promise promiseTipDefaults = OrderService.GetTipDefaults(userIdStr);
            AndroidDeferredManager adm = new AndroidDeferredManager();
            adm.when(promiseTipDefaults).done(result -> {
                // A result that is not an ArrayList is ignored, so no event is posted and no
                // buttons are built.
                if(result instanceof ArrayList){
                    TipDefaults tipDefaults = new TipDefaults();
                    tipDefaults.setTipDefaults((ArrayList) result);
                    EventBus.getDefault().postSticky(tipDefaults);
                }
            });
        }
        // If TipDefaults is already sticky, it is delivered to onEvent on registration; otherwise
        // onEvent runs when the fetch above posts it.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop(){
        super.onStop();
        // Pairs with registerSticky in onStart so no events reach the fragment after it stops.
        EventBus.getDefault().unregister(this);
    }

    /**
     * An empty list leaves the group as it is and fetches no current tip.
     */
    public void onEvent(TipDefaults tipDefaults){
        ArrayList<TipDefaults.TipDefault> tipDefaultList = tipDefaults.getTipDefaults();

        if(tipDefaultList.size() > 0){
            // Clears the earlier buttons, because the sticky event is delivered again on every
            // onStart.
            promptPrefTipFrame.removeAllViews();

            // Weight 1.0 splits the width evenly among buttons while dividers stay 2 px wide;
            // three defaults give seven children: no-tip, then divider and button three times.
            final RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            ViewGroup.LayoutParams diverParams = new ViewGroup.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);
            // no tip
            RadioButton tipLaterButton = (RadioButton) View.inflate(activity, R.layout.item_pref_tip, null);
            tipLaterButton.setText(R.string.no_tip);
            promptPrefTipFrame.addView(tipLaterButton, p);

            for(TipDefaults.TipDefault tipDefault : tipDefaultList){
                View divider = new View(activity);
                divider.setBackgroundColor(ContextCompat.getColor(activity, R.color.bg_gray));
                promptPrefTipFrame.addView(divider, diverParams);

                RadioButton tipButton = (RadioButton) View.inflate(activity, R.layout.item_pref_tip, null);
                String tipText;
                if(tipDefault.isCustom()) {
                    tipText = getString(R.string.other);
                } else if(tipDefault.isPercent()) {
                    tipText = String.format(getString(R.string.percent), tipDefault.getPercent());
                } else {
                    tipText = String.format(getString(R.string.dollar), tipDefault.getAmount());
                }

                tipButton.setText(tipText);
                // The tag carries the default so checkUserSelectedTip and onCheckedChanged can
                // read its amount, percent and description.
                tipButton.setTag(tipDefault);
                promptPrefTipFrame.addView(tipButton,p);
            }

            // The listener is attached only after every button is added, so building the row does
            // not trigger saves.
            promptPrefTipFrame.setOnCheckedChangeListener(this);

            // An in-progress order shows the order's tip, otherwise the user's standing tip;
            // JSONObject.NULL means none is set and selects the no-tip button.
            if(isOrderInProgress){
                AndroidDeferredManager adm = new AndroidDeferredManager();
                adm.when(OrderService.GetTip(orderId)).done(result -> {
                    if(result != JSONObject.NULL) {
                        currentOrderTipId = ((TipDefaults.TipDefault) result).getId();
                        checkUserSelectedTip((TipDefaults.TipDefault) result);
                    } else {
                        checkUserSelectedTip(null);
                    }
                });
            } else {
                AndroidDeferredManager adm = new AndroidDeferredManager();
                adm.when(UserService.GetTip(userIdStr)).done(result -> {
                    if(result != JSONObject.NULL) {
                        currentUserTipId = ((TipDefaults.TipDefault) result).getId();
                        checkUserSelectedTip((TipDefaults.TipDefault) result);
                    } else {
                        checkUserSelectedTip(null);
                    }
                });
            }
        }
    }

    /**
     * With both creators usable it asks whether to also keep the tip for later; with only one it
     * calls that service alone, and with neither it does nothing. Each completion stores the
     * returned id and re-marks the matching button.
     */
    private void setDefaultTip(DefaultTipCreator userTipCreator, DefaultTipCreator orderTipCreator){


        if(userTipCreator != null && !TextUtils.isEmpty(userIdStr) &&
                orderTipCreator != null && !TextUtils.isEmpty(orderId)){
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.save_tip_for_later)
                    .setMessage(R.string.use_this_tip_for_future_order)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Each call passes exactly one non-null creator, so it reaches
                                    // a single-service branch and never shows the dialog again.
                                    setDefaultTip(userTipCreator, null);
                                    setDefaultTip(null, orderTipCreator);
                                }
                            })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setDefaultTip(null, orderTipCreator);
                        }
                    })
                    .show();
        } else if(userTipCreator != null && !TextUtils.isEmpty(userIdStr)) {
            AndroidDeferredManager adm = new AndroidDeferredManager();
            adm.when(UserService.SetTip(userIdStr, userTipCreator)).done(result -> {
                currentUserTipId = ((TipDefaults.TipDefault) result).getId();
                checkUserSelectedTip((TipDefaults.TipDefault) result);
            });
        } else if(orderTipCreator != null && !TextUtils.isEmpty(orderId)){
            AndroidDeferredManager adm = new AndroidDeferredManager();
            adm.when(OrderService.SetTip(orderId, orderTipCreator)).done(result -> {
                currentOrderTipId = ((TipDefaults.TipDefault) result).getId();
                checkUserSelectedTip((TipDefaults.TipDefault) result);
            });
        }
    }

    /**
     * Each non-empty id is deleted on its own; every completion selects the no-tip button, so
     * deleting both runs the check twice.
     */
    private void deleteDefaultTip( String userTipId, String orderTipId ){

        if(!TextUtils.isEmpty(userTipId)) {
            AndroidDeferredManager adm = new AndroidDeferredManager();
            adm.when(UserService.DeleteTip(userTipId)).done(result -> {
                checkUserSelectedTip(null);
            });
        }

        if(!TextUtils.isEmpty(orderTipId)) {
            AndroidDeferredManager adm = new AndroidDeferredManager();
            adm.when(OrderService.DeleteTip(orderTipId)).done(result -> {
                checkUserSelectedTip(null);
            });
        }
    }

    /**
     * Detaches the listener so these programmatic checks do not reach onCheckedChanged and start
     * new saves; it is reattached at the end.
     */
    private void checkUserSelectedTip(TipDefaults.TipDefault userSelectedTip){
        promptPrefTipFrame.setOnCheckedChangeListener(null);
        boolean itemChecked = false;
        RadioButton tipLaterButton = null;
        int childViewCount = promptPrefTipFrame.getChildCount();
        for(int i = 0; i < childViewCount; ++i){
            View childView = promptPrefTipFrame.getChildAt(i);
            if(childView instanceof RadioButton){
                RadioButton tipButton = (RadioButton) childView;
                TipDefaults.TipDefault tipDefault = (TipDefaults.TipDefault) tipButton.getTag();
                if(tipDefault != null) {
                    if(userSelectedTip != null) {
                        // A tip with a description matches by description only; otherwise it
                        // matches equal percent or equal amount, the amount test ignoring the
                        // button's isPercent, and a button with amount 0.0 and percent 0 matches
                        // while nothing is checked yet. In a RadioGroup a later match unchecks an
                        // earlier one, so the last match stays checked.
                        if ((!TextUtils.isEmpty(userSelectedTip.getDescription()))
                                ? userSelectedTip.getDescription().equals(tipDefault.getDescription())
                                : ((userSelectedTip.isPercent() && userSelectedTip.getPercent() == tipDefault.getPercent()) ||
                                    (!userSelectedTip.isPercent() && userSelectedTip.getAmount() == tipDefault.getAmount()) ||
                                    (tipDefault.getAmount() == 0.0 && tipDefault.getPercent() == 0 && !itemChecked))) {
                            tipButton.setChecked(true);
                            itemChecked = true;
                            currentTipButtonId = tipButton.getId();
                            if(tipDefault.isCustom()){
                                // A custom button shows the chosen amount with two decimals, so
                                // 7.5 is shown as "$7.50".
                                tipButton.setText(String.format("$%1.2f", userSelectedTip.getAmount()));
                            }
                        }
                    } else {    // no tip
                        if(tipDefault.isCustom()){
                            // With no tip selected, the custom button's label is reset from an
                            // earlier amount back to the plain label.
                            tipButton.setText(R.string.other);
                        }
                    }
                } else{  // no tip = the first child in the view group
                    tipLaterButton = tipButton;
                }

            }

        }
        // Falls back to the no-tip button whenever nothing matched, including a null tip.
        if(!itemChecked && (tipLaterButton != null)){
            tipLaterButton.setChecked(true);
            currentTipButtonId = tipLaterButton.getId();
        }
        promptPrefTipFrame.setOnCheckedChangeListener(this);
    }

    /**
     * A custom button opens an amount dialog, a preset button saves that preset, and the no-tip
     * button deletes the tips.
     */
    @Override
    public void onCheckedChanged(final RadioGroup group, int checkedId) {
        if(group.getId() == R.id.prompt_pref_tip_frame) {
            final RadioButton rb = (RadioButton) group.findViewById(checkedId);

            final TipDefaults.TipDefault tipDefault = (TipDefaults.TipDefault) rb.getTag();
            if (tipDefault != null) {
                if (tipDefault.isCustom()) {
                    View tipView = View.inflate(activity, R.layout.dialog_tip_amount, null);
                    final EditText tipText = (EditText) tipView.findViewById(R.id.tip_amount);
                    tipText.addTextChangedListener(new CurrencyTextWatcher(tipText));

                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.tip_your_delivery_ninjas)
                            .setView(tipView)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // set customTip
                                            double tipAmount = 0;
                                            // Empty input stays 0 and is then rejected by the
                                            // range check.
                                            if (!TextUtils.isEmpty(tipText.getText().toString())) {
                                                String str = tipText.getText().toString();
                                                tipAmount = Double.parseDouble(str);
                                            }
                                            // Accepts 1.0 to 100.0 inclusive; 0.5 or 150 shows a
                                            // toast and re-checks the previous button with the
                                            // listener detached so the dialog does not open again.
                                            if(!(tipAmount >= 1.0 && tipAmount <= 100.0)) {
                                                Utils.showToast(activity, R.string.invalid_tip_amount);
                                                RadioButton rb =(RadioButton) group.findViewById(currentTipButtonId);
                                                if(rb != null) {
                                                    promptPrefTipFrame.setOnCheckedChangeListener(null);
                                                    rb.setChecked(true);
                                                    promptPrefTipFrame.setOnCheckedChangeListener(TipFragment.this);
                                                }
                                            } else {
                                                // Custom tips are saved as a fixed amount with
                                                // percent 0, keeping the default's description so
                                                // checkUserSelectedTip matches the custom button by
                                                // description. The order creator is dropped by
                                                // setDefaultTip when orderId is empty.
                                                setDefaultTip(new DefaultTipCreator(currentUserTipId, tipAmount, 0, false, tipDefault.getDescription()),
                                                        new DefaultTipCreator(currentOrderTipId, tipAmount, 0, false, tipDefault.getDescription()));
                                            }
                                        }
                                    })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel restores the previously confirmed button without
                                    // triggering another change.
                                    RadioButton rb =(RadioButton) group.findViewById(currentTipButtonId);
                                    if(rb != null) {
                                        promptPrefTipFrame.setOnCheckedChangeListener(null);
                                        rb.setChecked(true);
                                        promptPrefTipFrame.setOnCheckedChangeListener(TipFragment.this);
                                    }
                                }
                            })

                            .show();
                } else {
                    if(isOrderInProgress){
                        // An in-progress order passes both creators, so setDefaultTip asks whether
                        // to keep the tip for later orders too.
                        setDefaultTip(new DefaultTipCreator(currentUserTipId, tipDefault.getAmount(), tipDefault.getPercent(), tipDefault.isPercent(),tipDefault.getDescription()),
                                new DefaultTipCreator(currentOrderTipId, tipDefault.getAmount(), tipDefault.getPercent(), tipDefault.isPercent(),tipDefault.getDescription()));
                    } else {
                        // With no order in progress only the user's standing tip is changed.
                        setDefaultTip(new DefaultTipCreator(currentUserTipId, tipDefault.getAmount(), tipDefault.getPercent(), tipDefault.isPercent(),tipDefault.getDescription()),
                                null);
                    }
                }
            } else {
                if(isOrderInProgress){
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.save_tip_for_later)
                            .setMessage(R.string.use_this_tip_for_future_order)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // OK removes both the standing tip and the order's
                                            // tip; No removes only the order's tip.
                                            deleteDefaultTip(currentUserTipId, currentOrderTipId);
                                        }
                                    })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteDefaultTip(null, currentOrderTipId);
                                }
                            })
                            .show();
                } else{
                    // With no order in progress, choosing no tip removes only the standing user
                    // tip.
                    deleteDefaultTip(currentUserTipId, null);
                }
            }
        }
    }
}
