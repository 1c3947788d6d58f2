/*
 * Shows the referral-coupon screen and fills it in from a CouponV1 event. onCreateView sets up the
 * navigation button and hides the share title. onViewCreated sends redeem and invite taps to the
 * host activity. Between onStart and onStop the fragment is a sticky EventBus subscriber, so
 * onEvent receives the coupon, shows its amount and code, and makes the code copyable. onEvent
 * relies on the views that onCreateView already looked up.
 */
package com.welriren.washio.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brademex.washiocore.objects.CouponV1;
import com.welriren.washio.R;
import com.welriren.washio.pojo.OnViewItemActionListener;
import com.welriren.washio.utils.Utils;

import de.greenrobot.event.EventBus;

public class CouponFragment extends BaseFragment {

    private TextView shareWashioTitle;
    private TextView couponCode;
    private CouponV1 coupon;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View couponView = inflater.inflate(R.layout.coupon_view, container, false);

        // With no arguments or no "DIALOG" flag, the button behaves as the drawer-style navigation
        // icon.
        boolean showAsDialog = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            showAsDialog = arguments.getBoolean("DIALOG", false);
        }

        ((ImageView) couponView.findViewById(R.id.hero_image)).setImageResource(R.drawable.share_hero_main);

        ((TextView) couponView.findViewById(R.id.title)).setText(R.string.give_free_washio_credit);

        ImageView leftNavButton = (ImageView) couponView.findViewById(R.id.left_nav_button);
        if (!showAsDialog) {
            leftNavButton.setOnClickListener(new View.OnClickListener() {
                // The cast throws ClassCastException on a click if the host activity does not
                // implement OnViewItemActionListener.
                @Override
                public void onClick(View view) {
                    ((OnViewItemActionListener) activity).onNavIconClicked();
                }
            });
        } else {
            leftNavButton.setImageResource(R.drawable.ic_action_back);
            leftNavButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.onBackPressed();
                }
            });
        }
        // The tint must come after the branch so it applies to whichever icon is current: the
        // layout's default or the back arrow.
        Drawable navIcon = leftNavButton.getDrawable();
        navIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        leftNavButton.setImageDrawable(navIcon);
        leftNavButton.setVisibility(View.VISIBLE);

        shareWashioTitle = (TextView) couponView.findViewById(R.id.share_washio_title);
        // INVISIBLE keeps the title's space, so the layout does not shift when the coupon arrives.
        shareWashioTitle.setVisibility(View.INVISIBLE);

        //refer a friend code
        couponCode = (TextView) couponView.findViewById(R.id.coupon_code);
        // Stays unclickable until onEvent has a code worth copying.
        couponCode.setClickable(false);

        return couponView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View redeemCoupon = view.findViewById(R.id.redeem_coupon);
        redeemCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the activity does not implement the listener, the tap does nothing.
                if (activity instanceof OnNewViewRequestListener) {
                    ((OnNewViewRequestListener) activity).onRedeemCouponClicked();
                }
            }
        });
        View inviteFriends = view.findViewById(R.id.invite_friends);
        inviteFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity instanceof OnNewViewRequestListener) {
                    ((OnNewViewRequestListener) activity).onContactList();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration immediately delivers the last posted CouponV1, so the screen fills
        // even if the coupon was posted before this fragment started.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart, so no events reach the fragment while it is stopped.
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(final CouponV1 coupon) {
        this.coupon = coupon;

        // The int cast formats the amount as a whole number; an amount of 10.5 would show as 10.
        shareWashioTitle.setText(String.format(getString(R.string.share_washio_with_friends), (int) coupon.getAmount()));
        shareWashioTitle.setVisibility(View.VISIBLE);

        couponCode.setText(coupon.getCode());
        couponCode.setClickable(true);
        couponCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener copies the code of the coupon passed to this onEvent call, not
                // whatever the field holds later.
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getString(R.string.washio_coupon_code), coupon.getCode());
                clipboard.setPrimaryClip(clip);
                Utils.showToast(activity, R.string.coupon_copied);
            }
        });
    }
}
