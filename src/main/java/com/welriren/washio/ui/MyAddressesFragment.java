package com.welriren.washio.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brademex.washiocore.network.UserService;
import com.brademex.washiocore.objects.AddressesV1;
import com.welriren.washio.R;
import com.welriren.washio.activities.BaseActivity;
import com.welriren.washio.adapters.AddressesAdapter;
import com.welriren.washio.applications.WashioApplicationEvents;
import com.welriren.washio.pojo.AddressList;
import com.welriren.washio.utils.Utils;
import com.welriren.washio.views.BlurringView;
import com.welriren.washio.views.DividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.jdeferred.android.AndroidDeferredManager;

/**
 * Shows the user's addresses, rebuilt whenever a sticky AddressList event arrives, with edit on
 * tap and delete on swipe.
 */
public class MyAddressesFragment extends BaseFragment {

    private RecyclerView addressList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_addresses_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView heroImage = (ImageView) view.findViewById(R.id.hero_image);
        heroImage.setImageResource(R.drawable.address_hero_info);
        BlurringView imageTitleBackground = (BlurringView) view.findViewById(R.id.blurring_background);
        imageTitleBackground.setBlurredView(heroImage);
        imageTitleBackground.setVisibility(View.VISIBLE);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.my_addresses);
        title.setBackgroundResource(0);
        final ImageView leftNavButton = (ImageView) view.findViewById(R.id.left_nav_button);
        leftNavButton.setImageResource(R.drawable.ic_action_back);
        Drawable drawable = leftNavButton.getDrawable();
        drawable.setColorFilter(getResources().getColor(R.color.white) , PorterDuff.Mode.SRC_IN);
        leftNavButton.setImageDrawable(drawable);
        leftNavButton.setVisibility(View.VISIBLE);
        leftNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        // Set here, before onStart registers for events, so onEvent always finds the list view.
        this.addressList = (RecyclerView) view.findViewById(R.id.address_list);
        this.addressList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        this.addressList.setLayoutManager(layoutManager);
        this.addressList.addItemDecoration(new DividerItemDecoration(activity));
        View addButton = view.findViewById(R.id.fab_button_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity instanceof OnNewViewRequestListener)
                    ((OnNewViewRequestListener)activity).onAddAddress();
            }
        });
    }

    @Override
    public void onStart() {
        // registerSticky delivers the last posted AddressList at once, so the list fills without a
        // fetch here.
        super.onStart();
        // register this class for events
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        // Pairs with onStart. While stopped, no AddressList is delivered; the next start replays
        // the latest sticky one.
        super.onStop();
        // unregister your object after you're done
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each event replaces the adapter, and click and swipe positions index into this event's
     * address list.
     */
    @SuppressWarnings("unchecked")
    public void onEvent(final AddressList addresses) {
        // specify an adapter
        AddressesAdapter mAdapter = new AddressesAdapter(activity, addresses.getAddressListV1());
        this.addressList.setAdapter(mAdapter);
        mAdapter.setClickListener(new AddressesAdapter.ClickListener() {
            @Override
            public void onClick(View v, int position) {
                if(activity instanceof OnNewViewRequestListener)
                    ((OnNewViewRequestListener) activity).onEditAddress(position);
            }
        });

        mAdapter.setSwipeListener(new AddressesAdapter.SwipeListener() {
            @Override
            public void onSwipe(View v, final int position) {
                // Confirms before deleting; whatever the outcome, the list is rebuilt from the
                // latest sticky AddressList.
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.confirm_delete_address)
                        .setTitle(R.string.delete_address)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ((BaseActivity) activity).showLoadingDialog();
                                // Deletes by the id at the swiped position in the list captured by
                                // this event, not any newer list.
                                new AndroidDeferredManager().when(UserService.DeleteAddress(addresses.getAddressListV1().get(position).getId()))
                                        .done(result -> {
                                            // Reads the zip from the captured list, which still
                                            // holds the deleted entry.
                                            WashioApplicationEvents.deleteAddress(activity, addresses.getAddressListV1().get(position).getZip());
                                            // Refetches and reposts as sticky, which rebuilds this
                                            // list through onEvent. The loading dialog is hidden
                                            // whether the fetch resolves or fails.
                                            new AndroidDeferredManager().when(UserService.GetAddresses(userIdStr))
                                                    .done(addresses -> EventBus.getDefault().postSticky(new AddressList((ArrayList<AddressesV1>) addresses)))
                                                    .always((state, resolved, rejected) -> ((BaseActivity) activity).hideLoadingDialog());
                                        })
                                        .fail(error -> {
                                            ((BaseActivity) activity).hideLoadingDialog();
                                            // On failure, rebuilding from the last sticky list
                                            // resets the view to the addresses before the swipe.
                                            onEvent(EventBus.getDefault().getStickyEvent(AddressList.class));
                                            Utils.showToast(activity, R.string.failed_address_delete);
                                        });
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Cancelling rebuilds from the last sticky list, resetting the
                                // view after the swipe.
                                onEvent(EventBus.getDefault().getStickyEvent(AddressList.class));
                            }
                        })
                        .show();
            }
        });
    }
}
