package com.welriren.washio.ui;

import android.content.Context;

import com.welriren.washio.views.DividerItemDecoration;

/** The list divider of the help and completion screens: the same line as the other lists. */
public class SimpleDividerItemDecoration extends DividerItemDecoration {
    public SimpleDividerItemDecoration(Context context) {
        super(context);
    }
}
