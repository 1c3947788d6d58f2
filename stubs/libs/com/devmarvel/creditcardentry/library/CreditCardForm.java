/* Stand-in for devmarvel creditcardentry (outside code that cannot be had here): a card-number field that says whether the number is valid. */
package com.devmarvel.creditcardentry.library;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CreditCardForm extends LinearLayout {
    private final EditText number;

    public CreditCardForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        number = new EditText(context);
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        number.setHint("1234 5678 9012 3456");
        addView(number, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public CreditCard getCreditCard() {
        return new CreditCard(number.getText().toString().replaceAll("\\D", ""));
    }

    /** 13 to 19 digits that pass the Luhn check. */
    public boolean isCreditCardValid() {
        String digits = getCreditCard().getCardNumber();
        if (digits.length() < 13 || digits.length() > 19) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }
}
