/*
 * Builds one TextView per value inside a single horizontal LinearLayout, which is the scroll
 * view's only child. A tap on an item and a call to setSelectedItem take the same path: the index
 * is checked and stored, every item is reset with only the chosen one bold, and then the listener
 * is told. setValues drops the old items and the selection, so values must be set before any item
 * can be selected.
 */
package com.welriren.washio.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of choices scrolled sideways; the chosen one is bold and the listener hears of each new choice. */
public class HorizontalPicker extends HorizontalScrollView {
    public interface OnItemSelected {
        void onItemSelected(int index);
    }

    private final LinearLayout row;
    private OnItemSelected listener;
    private int selected = -1;

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setOnItemSelectedListener(OnItemSelected listener) {
        this.listener = listener;
    }

    public void setValues(CharSequence[] values) {
        row.removeAllViews();
        selected = -1;
        for (int i = 0; i < values.length; i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(values[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(24, 16, 24, 16);
            item.setOnClickListener(v -> setSelectedItem(index));
            row.addView(item);
        }
    }

    public int getSelectedItem() {
        return selected;
    }

    public void setSelectedItem(int index) {
        // Choosing the current item again, or an index outside 0 to count minus 1, does nothing.
        // So the listener hears only real changes, and before setValues, with no items, every
        // index is refused.
        if (index == selected || index < 0 || index >= row.getChildCount()) {
            return;
        }
        selected = index;
        for (int i = 0; i < row.getChildCount(); i++) {
            ((TextView) row.getChildAt(i)).setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }
}
