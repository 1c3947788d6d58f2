package com.welriren.washio.ui;

import org.jdeferred.DoneCallback;

final class ChangeTimesFragmentLambda12x1 implements DoneCallback {
    private final ChangeTimesFragmentClosure12 closure;

    ChangeTimesFragmentLambda12x1(ChangeTimesFragmentClosure12 closure) {
        this.closure = closure;
    }

    @Override
    public void onDone(Object result) {
        this.closure.onUpdateOrderDone(result);
    }
}
