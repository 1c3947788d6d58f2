/*
 * Records finger drawing as a list of strokes, each a path with its own paint, and redraws all of
 * them over the view's background after every change. A touch-down starts a stroke in the current
 * pen colour, and moves and the lift extend the newest one. undoDrawStep drops the newest stroke
 * and clearPoints drops them all. exportBitmap renders the whole view into a new bitmap.
 */
package com.welriren.washio.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Draws strokes with the finger over its background (the photo), in one of a palette's pens. */
public class DrawView extends View {
    /**
     * Eight colours; changeColor indexes this array directly, so an index outside 0 to 7 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] PALETTE = {Color.WHITE, Color.LTGRAY, Color.GRAY, Color.YELLOW, Color.GREEN, Color.RED, Color.BLUE, Color.BLACK};

    private static final class Stroke {
        final Path path = new Path();
        /**
         * Each stroke keeps its own paint, so picking a new pen later does not recolour strokes
         * that are already drawn.
         */
        final Paint paint;

        Stroke(int color) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            // The width is 8 pixels, set in raw pixels and not scaled for screen density.
            paint.setStrokeWidth(8);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private int color = PALETTE[5];

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Picks the pen: an index into the palette (0 white, 5 red, 7 black). */
    public void changeColor(int index) {
        color = PALETTE[index];
    }

    public void undoDrawStep() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    public void clearPoints() {
        strokes.clear();
        invalidate();
    }

    /** The background and the strokes as one picture. */
    public Bitmap exportBitmap() {
        // A view that has not been laid out has a width or height of 0, which createBitmap
        // rejects, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        // draw paints the background first and then onDraw's strokes onto the bitmap.
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared whole, so a multi-touch action carrying a pointer index matches no
        // case and falls to default.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Stroke stroke = new Stroke(color);
                stroke.path.moveTo(event.getX(), event.getY());
                strokes.add(stroke);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // This guards against a move or lift arriving with no stroke begun.
                if (!strokes.isEmpty()) {
                    // Only straight segments join the reported points, so a fast move shows as
                    // corners.
                    strokes.get(strokes.size() - 1).path.lineTo(event.getX(), event.getY());
                }
                break;
            default:
                // Any other action, such as a cancel, keeps the stroke as drawn so far and skips
                // the redraw.
                return false;
        }
        invalidate();
        // Returning true for the down event keeps the following moves coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }
}
