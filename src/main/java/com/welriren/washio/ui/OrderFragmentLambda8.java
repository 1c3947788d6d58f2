package com.welriren.washio.ui;

import org.jdeferred.FailCallback;

final class OrderFragmentLambda8 implements FailCallback {
    private final OrderFragment fragment;

    private OrderFragmentLambda8(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    private static FailCallback get$Lambda(OrderFragment orderFragment) {
        return new OrderFragmentLambda8(orderFragment);
    }

    public static FailCallback lambdaFactory$(OrderFragment orderFragment) {
        return new OrderFragmentLambda8(orderFragment);
    }

    @Override // org.jdeferred.FailCallback
    public void onFail(Object obj) {
        this.fragment._lambda$placeOrderButtonPressed$157(obj);
    }
}
