package com.welriren.washio.ui;

import android.widget.TextView;

import rx.functions.Action1;

final class SignupFragmentLambda3 implements Action1 {
    private final SignupFragment fragment;
    private final TextView view;

    private SignupFragmentLambda3(SignupFragment fragment, TextView view) {
        this.fragment = fragment;
        this.view = view;
    }

    private static Action1 newInstance(SignupFragment fragment, TextView view) {
        return new SignupFragmentLambda3(fragment, view);
    }

    public static Action1 create(SignupFragment fragment, TextView view) {
        return new SignupFragmentLambda3(fragment, view);
    }

    @Override public void call(Object object) {
        fragment.updateWelcomeTitle(view, (Integer) object);
    }
}
