/*
 * Shows the recurring-order intro screen and forwards the setup tap to the host activity unless an
 * order is in progress, in which case a dialog is shown instead. Order state arrives through
 * EventBus: while started, the fragment is registered for sticky events, so the latest posted
 * Order is delivered on registration and later ones as they are posted, each updating
 * isOrderInProgress through onEvent.
 */
package com.welriren.washio.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brademex.washiocore.objects.firebase.Order;
import com.welriren.washio.R;
import com.welriren.washio.pojo.OnViewItemActionListener;
import com.welriren.washio.utils.Statics;

import de.greenrobot.event.EventBus;

public class RecurringFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recurring_view, container, false);

        ((ImageView)view.findViewById(R.id.hero_image)).setImageResource(R.drawable.recurring_hero_main);

        ((TextView)view.findViewById(R.id.title)).setText(R.string.goodbye_laundry_day);

        ImageView leftNavButton = (ImageView)view.findViewById(R.id.left_nav_button);
        Drawable drawable = leftNavButton.getDrawable();
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        leftNavButton.setImageDrawable(drawable);
        leftNavButton.setVisibility(View.VISIBLE);

        leftNavButton.setOnClickListener(navButton -> ((OnViewItemActionListener) activity).onNavIconClicked());

        View recurringButton = view.findViewById(R.id.setup_my_recurring);
        recurringButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is false until an Order event arrives, so setup is allowed before any
                // order status is known.
                if (!isOrderInProgress) {
                    if (activity instanceof OnNewViewRequestListener) {
                        ((OnNewViewRequestListener) activity).onRecurringOrder();
                    }
                } else {
                    Statics.showDialogMessage(activity, R.string.order_in_progress);
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // registerSticky delivers the last sticky Order immediately, so the flag is current
        // whenever the screen is started; onStop unregisters so a stopped fragment receives no
        // events.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private boolean isOrderInProgress;

    /**
     * A null order or status clears the flag; the listed statuses, including ORDER_DELIVERED and
     * CUSTOMER_BILLED, set it; any other status string, known or not, clears it.
     */
    public void onEvent(Order order) {
        if (order == null || order.getStatus() == null) {
            isOrderInProgress = false;
            return;
        }
        switch (order.getStatus().getStatusLookup()) {
            case "ORDER_PLACED":
            case "DROPPED_AT_CLEANERS":
            case "PICKED_UP_AT_CLEANERS":
            case "ARRIVED_FOR_PICKUP":
            case "ARRIVED_AT_DROPOFF":
            case "ORDER_PICKED_UP":
            case "ORDER_DELIVERED":
            case "CUSTOMER_BILLED":
            case "10_MINUTES_BEFORE_PICKUP":
            case "10_MINUTES_BEFORE_DROPOFF":
            case "1_HOUR_BEFORE_PICKUP":
            case "1_HOUR_BEFORE_DROPOFF":
                isOrderInProgress = true;
                break;
            default:
                isOrderInProgress = false;
        }
    }
}
