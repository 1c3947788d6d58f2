package com.welriren.washio.ui;

import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import rx.functions.Func1;

final class SignupFragmentLambda4  implements Func1 {
    private static final SignupFragmentLambda4 instance = new SignupFragmentLambda4();

    // prevent direct instantiation
    private SignupFragmentLambda4() { }

    public static Func1 create() {
        return instance;
    }

    @Override public Object call(Object object) {
        return SignupFragment.hasText((TextViewTextChangeEvent) object);
    }
}
