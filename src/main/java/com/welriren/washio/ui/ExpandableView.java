/*
 * Animates a view group open and closed beneath a header: tapping the header toggles it, growing
 * its layout height from zero to its measured height, or shrinking it from its current height to
 * zero and then hiding it. The opening animator is built once, on the view's first pre-draw pass,
 * and reused for every later expansion, while each collapse builds a fresh one. Subclasses supply
 * onExpand, which runs after each tap that finds the view hidden.
 */
package com.welriren.washio.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public abstract class ExpandableView {

    ViewGroup mExpandable;
    ViewGroup mHeader;
    ValueAnimator mAnimator;
    /**
     * Gates only expand(), since collapse ignores it; the constructor starts it as true.
     */
    boolean isExpandable;

    public ExpandableView(final ViewGroup header, final ViewGroup expandable, final boolean expand) {
        mHeader = header;
        mExpandable = expandable;

        isExpandable = true;
        // Deferred to the first pre-draw so the view is attached before it is measured; the
        // listener removes itself so this runs once. Until it has run, mAnimator is null.
        expandable.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                expandable.getViewTreeObserver().removeOnPreDrawListener(this);

                expandable.setVisibility(expand ? View.VISIBLE : View.GONE);

                // Unspecified specs let the content report its full natural height regardless of
                // its current layout params; that height is captured once, so later content
                // changes don't move the expand target.
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                mExpandable.measure(widthSpec, heightSpec);

                mAnimator = slideAnimator(0, mExpandable.getMeasuredHeight());
                return true;
            }
        });

        mHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is the open or closed state, with GONE meaning closed. onExpand still
                // runs when setExpandable(false) has stopped the expansion.
                if (mExpandable.getVisibility() == View.GONE) {
                    expand();
                    onExpand();
                } else {
                    collapse();
                }
            }
        });
    }

    public boolean isExpanded() {
        return mExpandable.getVisibility() == View.VISIBLE;
    }

    private void expand() {
        if (isExpandable) {
            mExpandable.setVisibility(View.VISIBLE);
            mAnimator.start();
        }
    }

    public void collapse() {
        // Starting from the current on-screen height lets a partly open view shrink from where it
        // is.
        int finalHeight = mExpandable.getHeight();
        ValueAnimator mAnimator = slideAnimator(finalHeight, 0);

        // Hiding only at the end keeps the view visible while it shrinks, and GONE is what the
        // header's click handler reads as closed.
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                mExpandable.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }


            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mAnimator.start();
    }

    private ValueAnimator slideAnimator(int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the animated value into the layout height, so animating 0 to
                // 240 passes through intermediate heights and ends at 240. Reapplying the params
                // makes the change take effect in layout.
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mExpandable.getLayoutParams();
                layoutParams.height = value;
                mExpandable.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    public void setExpandable(boolean expandable) {
        isExpandable = expandable;
    }

    public abstract void onExpand();
}
