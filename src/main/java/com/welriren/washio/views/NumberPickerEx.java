package com.welriren.washio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/** The wheels of the change-times screen: a number picker that does not wrap round. */
public class NumberPickerEx extends NumberPicker {
    public NumberPickerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The wheel stops at its minimum and maximum instead of running on from the last value to
        // the first.
        setWrapSelectorWheel(false);
    }
}
