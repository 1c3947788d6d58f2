/*
 * Cleans the field after each edit: it keeps digits and the first dot, cuts the text to two
 * decimals and puts a zero before a leading dot. It writes the result back only when it differs.
 * Writing back fires this watcher again, and the editing flag turns that second call away.
 */
package com.welriren.washio.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Keeps an amount field a plain decimal number with at most two decimals, so Double.parseDouble reads it. */
public class CurrencyTextWatcher implements TextWatcher {
    private final EditText field;
    private boolean editing;

    public CurrencyTextWatcher(EditText field) {
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editing) {
            return;
        }
        String text = s.toString().replaceAll("[^0-9.]", "");
        int dot = text.indexOf('.');
        if (dot >= 0) {
            text = text.substring(0, dot + 1) + text.substring(dot + 1).replace(".", "");
            // For example, "12.3456" has its dot at 2, so the text keeps 2 + 3 = 5 characters and
            // becomes "12.34".
            text = text.substring(0, Math.min(text.length(), dot + 3));
            if (dot == 0) {
                text = "0" + text;
            }
        }
        if (!text.equals(s.toString())) {
            editing = true;
            field.setText(text);
            field.setSelection(text.length());
            editing = false;
        }
    }
}
