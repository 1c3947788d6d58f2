package com.welriren.washio.ui;

import org.jdeferred.FailCallback;

final class OrderFragmentLambda5 implements FailCallback {
    private static final OrderFragmentLambda5 instance = new OrderFragmentLambda5();

    private OrderFragmentLambda5() {
    }

    public static FailCallback lambdaFactory$() {
        return instance;
    }

    @Override // org.jdeferred.FailCallback
    public void onFail(Object obj) {
        OrderFragment._lambda$placeOrderButtonPressed$151(obj);
    }
}
