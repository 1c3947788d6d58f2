/*
 * Renders another view, seen through this one, as a blur. Each draw paints that view into a bitmap
 * at one eighth scale and stretches it back over this view with bitmap filtering. setBlurredView
 * picks the source and asks for a redraw.
 */
package com.welriren.washio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/** Draws the view behind it blurred: a copy drawn at an eighth of its size and scaled back up. */
public class BlurringView extends View {
    private static final int DOWNSAMPLE = 8;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private View blurredView;

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a source is set and has been laid out with a nonzero size.
        if (blurredView == null || blurredView.getWidth() == 0 || blurredView.getHeight() == 0) {
            return;
        }
        // A 400 by 200 view gives a 50 by 25 bitmap. Math.max keeps each side at least 1 for views
        // under 8 pixels.
        Bitmap small = Bitmap.createBitmap(Math.max(1, getWidth() / DOWNSAMPLE),
                Math.max(1, getHeight() / DOWNSAMPLE), Bitmap.Config.ARGB_8888);
        Canvas smallCanvas = new Canvas(small);
        smallCanvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
        // The offset is in full-size pixels because the scale is already applied. It places the
        // source where it sits relative to this view.
        smallCanvas.translate(blurredView.getLeft() - getLeft(), blurredView.getTop() - getTop());
        blurredView.draw(smallCanvas);
        // The filtering paint smooths the stretch from the small bitmap, which produces the blur.
        canvas.drawBitmap(small, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        small.recycle();
    }
}
