package com.welriren.washio.ui;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.Promise;

final class OrderFragmentLambda6 implements AlwaysCallback {
    private static final OrderFragmentLambda6 instance = new OrderFragmentLambda6();

    private OrderFragmentLambda6() {
    }

    public static AlwaysCallback lambdaFactory$() {
        return instance;
    }

    @Override // org.jdeferred.AlwaysCallback
    public void onAlways(Promise.State state, Object obj, Object obj2) {
        OrderFragment._lambda$placeOrderButtonPressed$152(state, obj, obj2);
    }
}
