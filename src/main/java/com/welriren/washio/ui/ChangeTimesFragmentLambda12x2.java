package com.welriren.washio.ui;

import org.jdeferred.FailCallback;

final class ChangeTimesFragmentLambda12x2 implements FailCallback {
    private final ChangeTimesFragmentClosure12 closure;

    ChangeTimesFragmentLambda12x2(ChangeTimesFragmentClosure12 closure) {
        this.closure = closure;
    }

    @Override
    public void onFail(Object result) {
        this.closure.onUpdateOrderFailed(result);
    }
}
