package com.welriren.washio.ui;

import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import rx.functions.Func1;

final class SignupFragmentLambda6   implements Func1 {
    private static final SignupFragmentLambda6 instance = new SignupFragmentLambda6();

    // prevent direct instantiation
    private SignupFragmentLambda6() { }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object object) {
        return SignupFragment.isValidEmailText((TextViewTextChangeEvent) object);
    }
}
