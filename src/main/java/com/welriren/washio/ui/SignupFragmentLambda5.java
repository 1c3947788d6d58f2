package com.welriren.washio.ui;

import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import rx.functions.Func1;

final class SignupFragmentLambda5   implements Func1 {
    private static final SignupFragmentLambda5 instance = new SignupFragmentLambda5();

    // prevent direct instantiation
    private SignupFragmentLambda5() { }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object object) {
        return SignupFragment.hasText((TextViewTextChangeEvent) object);
    }
}
