package com.welriren.washio.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Moves a view from one place to another in its parent: its layout position follows the animation. */
public class TranslateAnimationEx extends Animation {
    private final View view;
    private final int fromX, toX, fromY, toY;

    public TranslateAnimationEx(View view, long duration, int fromX, int toX, int fromY, int toY) {
        this.view = view;
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int x = Math.round(fromX + (toX - fromX) * interpolatedTime);
        int y = Math.round(fromY + (toY - fromY) * interpolatedTime);
        view.layout(x, y, x + view.getWidth(), y + view.getHeight());
    }

    /** Starts moving the view. */
    public void animate() {
        view.startAnimation(this);
    }
}
