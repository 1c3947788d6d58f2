/*
 * Shows the damaged items recorded for one order and lets the user open, add or delete them. The
 * order id comes from the fragment arguments. onStart fetches the items and posts them as a sticky
 * OrderInventoryItemList on EventBus instead of filling the list directly, and onEvent rebuilds
 * the adapter from that event. Every later refresh goes through the same sticky event: the reload
 * after a delete, and the re-post that restores a row after a cancelled or failed delete. Add and
 * item-click actions go to the host activity only when it implements OnNewViewRequestListener.
 */
package com.welriren.washio.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brademex.washiocore.network.OrderService;
import com.brademex.washiocore.objects.OrderInventoryItem;
import com.brademex.washiocore.objects.OrderInventoryItemList;
import com.brademex.washiocore.objects.OrderInventoryTagValue;
import com.welriren.washio.R;
import com.welriren.washio.activities.BaseActivity;
import com.welriren.washio.adapters.DamagedItemsAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;

public class DamagedItemsFragment extends BaseFragment {
    private RecyclerView damagedItemList;
    /**
     * Hint view that onEvent shows only when the list is empty.
     */
    private View description;
    /**
     * Set from the ORDER_ID argument in onCreateView and used for both GetDamagedItems calls, the
     * initial load and the reload after a delete.
     */
    String orderId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments no view is inflated and null is returned, so the framework does not
        // call onViewCreated and nothing below is set up.
        View view = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderId = bundle.getString("ORDER_ID");
            view = inflater.inflate(R.layout.damaged_items_view, container, false);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView screenTitle = (TextView) view.findViewById(R.id.title);
        screenTitle.setText(R.string.stains_damages);

        ImageView leftButton = (ImageView) view.findViewById(R.id.left_nav_button);
        leftButton.setImageResource(R.drawable.ic_action_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        Drawable drawable = leftButton.getDrawable();
        // SRC_IN keeps the back arrow's shape and replaces its colors with white.
        drawable.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.SRC_IN);
        leftButton.setImageDrawable(drawable);
        leftButton.setVisibility(View.VISIBLE);

        description = view.findViewById(R.id.description_add_damaged_item);

        damagedItemList = (RecyclerView) view.findViewById(R.id.damaged_item_list_view);
        // Tells RecyclerView that item changes do not alter the list's own size, so it can skip
        // re-measuring itself.
        damagedItemList.setHasFixedSize(true);
        damagedItemList.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        damagedItemList.setLayoutManager(mLayoutManager);

        damagedItemList.setItemAnimator(new DefaultItemAnimator());

        FloatingActionButton addDamagedItemBtn = (FloatingActionButton) view.findViewById(R.id.fab_button_add);
        addDamagedItemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the host activity does not implement OnNewViewRequestListener, the tap is
                // ignored.
                if (activity instanceof OnNewViewRequestListener) {
                    ((OnNewViewRequestListener) activity).onAddDamagedItem();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering before the fetch lets the posted result reach onEvent. Because the event is
        // sticky, a later restart also gets the last posted list immediately, before the new fetch
        // returns.
        EventBus.getDefault().registerSticky(this);

        ((BaseActivity)activity).showLoadingDialog();
        // The done callback only posts the list, and onEvent updates the view. The always callback
        // hides the loading dialog on success and on failure. A failure posts nothing, so the list
        // shown stays as it was.
        new AndroidDeferredManager().when(OrderService.GetDamagedItems(orderId)).done(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                ArrayList<OrderInventoryItem> list = (ArrayList<OrderInventoryItem>)result;
                EventBus.getDefault().postSticky(new OrderInventoryItemList(list));
            }
        }).always(new AlwaysCallback() {
            @Override
            public void onAlways(Promise.State state, Object o, Object o2) {
                ((BaseActivity)activity).hideLoadingDialog();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with registerSticky in onStart so no events arrive while stopped. The sticky list
        // remains in EventBus for the next start.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rebuilds the whole screen from each posted list and creates a new adapter every time, so
     * positions and rows all come from this event's items. For example, an empty list shows the
     * description over an empty RecyclerView, and three items hide it and show three rows.
     */
    public void onEvent(final OrderInventoryItemList itemList) {
        int visibility = View.GONE;
        if (itemList.getItems().size() == 0) {
            visibility = View.VISIBLE;
        }
        description.setVisibility(visibility);
        final DamagedItemsAdapter adapter = new DamagedItemsAdapter(activity, itemList.getItems());
        damagedItemList.setAdapter(adapter);
        adapter.setClickListener(new DamagedItemsAdapter.ClickListener() {
            @Override
            public void onClick(View v, int position) {
                if (activity instanceof OnNewViewRequestListener) {
                    ((OnNewViewRequestListener) activity).onUpdateDamagedItem(itemList.getItems().get(position));
                }
            }
        });

        // Load extra data for each item
        final ArrayList<OrderInventoryItem> items = itemList.getItems();
        for (final OrderInventoryItem item : items) {
            // Issues one tag-value request per item after the adapter is attached. Rows first
            // appear without brand or color and fill in as each response arrives.
            new AndroidDeferredManager().when(OrderService.GetItemInventoryTagValues(item.getId())
                    .done(new DoneCallback() {
                        @Override
                        public void onDone(Object result) {
                            ArrayList<OrderInventoryTagValue> tagValues = (ArrayList<OrderInventoryTagValue>)result;
                            for (OrderInventoryTagValue tagValue : tagValues) {
                                // The adapter is updated by the id of the item that the tag value
                                // refers to, not by list position.
                                String itemId = tagValue.getItem().getId();
                                if (tagValue.getCategory() != null) {
                                    // Only the BRAND and COLOR keys are used. Tag values with
                                    // another key, no category or an empty name leave the row
                                    // unchanged.
                                    switch (tagValue.getCategory().getLookupKey()) {
                                        case "BRAND":
                                            String brandName = tagValue.getTagValue().getName();
                                            if (!TextUtils.isEmpty(brandName)) {
                                                adapter.setBrand(itemId, brandName);
                                            }
                                            break;
                                        case "COLOR":
                                            String colorName = tagValue.getTagValue().getName();
                                            if (!TextUtils.isEmpty(colorName)) {
                                                adapter.setColor(itemId, colorName);
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }));
        }

        adapter.setSwipeListener(new DamagedItemsAdapter.SwipeListener() {
            @Override
            public void onSwipe(View v, final int position) {
                // A delete must be confirmed. Every path ends in a sticky post, either of the
                // reloaded list or of the current list again.
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.confirm_delete_inventory_item)
                        .setTitle(R.string.delete_item)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((BaseActivity)activity).showLoadingDialog();

                                // The position refers to this event's list, so the id sent is that
                                // of the swiped row.
                                new AndroidDeferredManager().when(OrderService.DeleteInventoryItem(itemList.getItems().get(position).getId()))
                                        .done(new DoneCallback() {
                                            @Override
                                            public void onDone(Object result) {
                                                // Reload the list
                                                new AndroidDeferredManager().
                                                        when(OrderService.GetDamagedItems(orderId)).done(new DoneCallback() {
                                                    @Override
                                                    public void onDone(Object result) {
                                                        ArrayList<OrderInventoryItem> list = (ArrayList<OrderInventoryItem>)result;
                                                        EventBus.getDefault().postSticky(new OrderInventoryItemList(list));
                                                    }
                                                }).always(new AlwaysCallback() {
                                                    @Override
                                                    public void onAlways(Promise.State state, Object o, Object o2) {
                                                        ((BaseActivity)activity).hideLoadingDialog();
                                                    }
                                                });
                                            }
                                        }).fail(new FailCallback() {
                                    @Override
                                    public void onFail(Object result) {
                                        ((BaseActivity)activity).hideLoadingDialog();
                                        // A failed delete re-posts the unchanged list, so the
                                        // swiped row is shown again.
                                        EventBus.getDefault().postSticky(itemList);
                                    }
                                });
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Resend the list we have so that the entry is put back
                                EventBus.getDefault().postSticky(itemList);
                            }
                        })
                        .show();
            }
        });
    }
}
