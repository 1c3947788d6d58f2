/*
 * Shows a pricing grid that stays empty until an ItemV1 event arrives through the sticky EventBus
 * registration made in onStart; onEvent then builds the header and adapter. When Config.USE_V2_API
 * is false, tapping a grid cell grows that cell's image into the expanded overlay, starting from
 * the thumbnail's on-screen bounds. Tapping the overlay, or calling hideExpandedView, animates it
 * back and hides it. mCurrentAnimator holds whichever zoom is running, so starting a new one
 * cancels the old one first.
 */
package com.welriren.washio.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brademex.washiocore.objects.Item;
import com.brademex.washiocore.objects.ItemV1;
import com.welriren.washio.R;
import com.welriren.washio.adapters.PricingAdapterV1;
import com.welriren.washio.applications.Config;
import com.welriren.washio.applications.WashioApplicationEvents;
import com.welriren.washio.pojo.OnViewItemActionListener;
import com.welriren.washio.views.GridViewWithHeaderAndFooter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PricingFragment extends BaseFragment {
    /**
     * Set only by onEvent; the item click handler indexes its item list by grid position.
     */
    private ItemV1 itemV1;
    private ArrayList<Item> items;
    private ViewGroup expandedView;
    private ImageView expandedImage;
    private TextView expandedTitle, expandedPrice;
    /**
     * Running zoom-in or zoom-out set, or null when idle; every end and cancel listener resets it
     * to null.
     */
    private Animator mCurrentAnimator;
    /**
     * Milliseconds, shared by both zoom directions.
     */
    private final int mShortAnimationDuration = 500;
    /**
     * Its visible rect is the zoom target, and its global offset is the origin both rects are
     * shifted to.
     */
    private ViewGroup containerView;
    private GridViewWithHeaderAndFooter mGridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pricing_view, container, false);

        ImageView leftNavButton = (ImageView) v.findViewById(R.id.left_nav_button);
        Drawable nav = leftNavButton.getDrawable();
        // SRC_IN keeps the icon's alpha shape but paints every visible pixel white.
        nav.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        leftNavButton.setImageDrawable(nav);
        leftNavButton.setVisibility(View.VISIBLE);
        // The cast throws ClassCastException if the host activity does not implement
        // OnViewItemActionListener.
        leftNavButton.setOnClickListener(navButton -> ((OnViewItemActionListener) activity).onNavIconClicked());

        containerView = (ViewGroup) v.findViewById(R.id.container);
        expandedView = (ViewGroup) v.findViewById(R.id.expanded_view);
        expandedImage = (ImageView) v.findViewById(R.id.item_image);
        expandedTitle = (TextView) v.findViewById(R.id.item_name);
        expandedPrice = (TextView) v.findViewById(R.id.item_price);

        mGridView = (GridViewWithHeaderAndFooter) v.findViewById(R.id.list);
        // setNestedScrollingEnabled exists only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mGridView.setNestedScrollingEnabled(true);
        }
            mGridView.setOnItemClickListener((parent, grid, position, id) -> {
                if (!Config.USE_V2_API) {
                    ItemV1.Item item = itemV1.getItems().get(position);
                    ImageView imageView = (ImageView) grid.findViewById(R.id.item_image);
                    // The price is formatted to two decimals, e.g. 12.5 with isPerPound true gives
                    // "$12.50 per lb."; the cell's current drawable becomes the overlay
                    // placeholder.
                    zoomImageFromThumb(imageView, item.getImage_url(), item.getTitle(), String.format("$%1.2f", item.getPrice()) + (item.isPerPound() ? " per lb." : ""), imageView.getDrawable());
                }
            });

        WashioApplicationEvents.viewPrices();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration immediately redelivers the last posted ItemV1, so prices appear even
        // if the event was posted before this fragment started; onStop undoes it.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus dispatches here by the onEvent name and ItemV1 parameter type, on the posting
     * thread; since this touches views, posts must come from the main thread.
     */
    public void onEvent(ItemV1 itemV1) {
            this.itemV1 = itemV1;
            View headerView = View.inflate(activity, R.layout.pricing_header_view, null);
            TextView weightMinimumValue = (TextView) headerView.findViewById(R.id.weight_minimum_value);
            // The weight minimum is truncated to an int, e.g. 10.7 shows as 10.
            weightMinimumValue.setText(getString(R.string.x_lbs, (int) this.itemV1.getWeightMinimum()));

            TextView deliveryFeeValue = (TextView) headerView.findViewById(R.id.delivery_fee_value);
            TextView deliveryFeeDesc = (TextView) headerView.findViewById(R.id.delivery_fee_desc);
            deliveryFeeValue.setText(getString(R.string.dollar_decimal, this.itemV1.getDeliveryFee()));
            // A maximum of exactly 0 hides the description line entirely.
            if (this.itemV1.getDeliverFeeMaximum() == 0) {
                deliveryFeeDesc.setVisibility(View.GONE);
            } else {
                deliveryFeeDesc.setText(getString(R.string.delivery_fee_desc, this.itemV1.getDeliverFeeMaximum()));
                deliveryFeeDesc.setVisibility(View.VISIBLE);
            }

            TextView orderMinimumValue = (TextView) headerView.findViewById(R.id.order_minimum_value);
            orderMinimumValue.setText(getString(R.string.dollar_decimal, this.itemV1.getOrderMinimum()));

            // Passing false for isSelectable keeps the header from reacting as a clickable item.
            mGridView.addHeaderView(headerView, null, false);
            mGridView.setAdapter(new PricingAdapterV1(activity, this.itemV1));
    }

    private void zoomImageFromThumb(final View thumbView, String imageUrl, String text, String price, Drawable placeHolder) {
        // Cancelling fires the old set's cancel listener, which nulls the field; a cancelled
        // zoom-out also hides expandedView, which is made visible again below.
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }
        Glide.with(this).load(imageUrl).placeholder(placeHolder).into(expandedImage);
        expandedTitle.setText(text);
        expandedPrice.setText(price);

        // Title and price stay hidden while scaling and are shown only when the zoom-in ends
        // normally, not on cancel.
        expandedTitle.setVisibility(View.INVISIBLE);
        expandedPrice.setVisibility(View.INVISIBLE);

        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();
        thumbView.getGlobalVisibleRect(startBounds);
        containerView.getGlobalVisibleRect(finalBounds, globalOffset);
        // Both rects start in screen coordinates; subtracting the container's offset makes them
        // container-relative, matching the X/Y values animated below.
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        float startScale;
        // The start bounds are widened along one axis to the final aspect ratio, so the scaled
        // overlay still covers the thumb. Example: final 1000x500 (2.0) vs thumb 100x100 (1.0)
        // gives startScale 100/500 = 0.2, startWidth 200, deltaWidth 50, so left moves 50 left and
        // right moves 50 right.
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            // The compound assignment truncates the float delta back into the int Rect fields.
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        // The thumb is hidden so only the overlay appears to move out of the cell.
        thumbView.setAlpha(0f);
        expandedView.setVisibility(View.VISIBLE);
        // A top-left pivot makes scaling grow from the X/Y corner, so the scaled overlay lines up
        // with startBounds.
        expandedView.setPivotX(0f);
        expandedView.setPivotY(0f);

        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(expandedView, View.X, startBounds.left,
                finalBounds.left))
                .with(ObjectAnimator.ofFloat(expandedView, View.Y, startBounds.top,
                        finalBounds.top))
                .with(ObjectAnimator.ofFloat(expandedView, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(expandedView, View.SCALE_Y, startScale, 1f));
        set.setDuration(mShortAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
                expandedTitle.setVisibility(View.VISIBLE);
                expandedPrice.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimator = null;
            }
        });
        set.start();
        mCurrentAnimator = set;

        // The anonymous listener can only capture an effectively final copy.
        final float startScaleFinal = startScale;
        expandedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling a zoom-in still in progress leaves title and price invisible,
                // matching the zoom-out's start state.
                if (mCurrentAnimator != null) {
                    mCurrentAnimator.cancel();
                }

                // Animate the four positioning/sizing properties in parallel,
                // back to their original values.
                AnimatorSet set = new AnimatorSet();
                // Single-value ofFloat animates from the current value, so a zoom-out begun mid
                // zoom-in reverses from wherever the overlay currently is.
                set.play(ObjectAnimator.ofFloat(expandedView, View.X, startBounds.left))
                        .with(ObjectAnimator.ofFloat(expandedView, View.Y, startBounds.top))
                        .with(ObjectAnimator.ofFloat(expandedView,
                                View.SCALE_X, startScaleFinal))
                        .with(ObjectAnimator.ofFloat(expandedView,
                                View.SCALE_Y, startScaleFinal));
                set.setDuration(mShortAnimationDuration);
                set.setInterpolator(new DecelerateInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        expandedTitle.setVisibility(View.INVISIBLE);
                        expandedPrice.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Ending and cancelling both restore the thumb and hide the overlay, so an
                        // interrupted zoom-out never leaves a stray overlay behind.
                        thumbView.setAlpha(1f);
                        expandedView.setVisibility(View.GONE);
                        mCurrentAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        thumbView.setAlpha(1f);
                        expandedView.setVisibility(View.GONE);
                        mCurrentAnimator = null;
                    }
                });
                set.start();
                mCurrentAnimator = set;
            }
        });
    }

    /**
     * Returns true only when the overlay was visible; performClick then runs its zoom-out
     * listener.
     */
    public boolean hideExpandedView() {
        if (expandedView.getVisibility() == View.VISIBLE) {
            expandedView.performClick();
            return true;
        }
        return false;
    }
}
