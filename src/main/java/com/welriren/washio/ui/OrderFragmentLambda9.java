package com.welriren.washio.ui;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.Promise;

final class OrderFragmentLambda9 implements AlwaysCallback {
    private static final OrderFragmentLambda9 instance = new OrderFragmentLambda9();

    private OrderFragmentLambda9() {
    }

    public static AlwaysCallback lambdaFactory$() {
        return instance;
    }

    @Override // org.jdeferred.AlwaysCallback
    public void onAlways(Promise.State state, Object obj, Object obj2) {
        OrderFragment._lambda$placeOrderButtonPressed$158(state, obj, obj2);
    }
}
