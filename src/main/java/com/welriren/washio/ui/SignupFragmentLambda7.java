package com.welriren.washio.ui;

import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import rx.functions.Func1;

final class SignupFragmentLambda7  implements Func1 {
    private static final SignupFragmentLambda7 instance = new SignupFragmentLambda7();

    // prevent direct instantiation
    private SignupFragmentLambda7() { }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object object) {
        return SignupFragment.isValidPhoneText((TextViewTextChangeEvent) object);
    }
}
