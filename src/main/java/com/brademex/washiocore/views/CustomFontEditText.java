/*
 * Text input that, when inflated from a layout, loads the bundled TTF from the assets fonts folder
 * and applies it as its typeface.
 */
package com.brademex.washiocore.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomFontEditText extends EditText {
    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        String fontName = "Washio-Font.ttf";
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        setTypeface(tf);
    }
}
