package com.welriren.washio.ui;

import org.jdeferred.DoneCallback;

final class OrderFragmentLambda4 implements DoneCallback {
    private static final OrderFragmentLambda4 instance = new OrderFragmentLambda4();

    private OrderFragmentLambda4() {
    }

    public static DoneCallback lambdaFactory$() {
        return instance;
    }

    @Override // org.jdeferred.DoneCallback
    public void onDone(Object obj) {
        OrderFragment._lambda$placeOrderButtonPressed$150(obj);
    }
}
