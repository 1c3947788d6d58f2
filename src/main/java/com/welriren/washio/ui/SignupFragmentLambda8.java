package com.welriren.washio.ui;

import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import rx.functions.Func1;

final class SignupFragmentLambda8  implements Func1 {
    private static final SignupFragmentLambda8 instance = new SignupFragmentLambda8();

    // prevent direct instantiation
    private SignupFragmentLambda8() { }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object object) {
        return SignupFragment.isValidPasswordText((TextViewTextChangeEvent) object);
    }
}
