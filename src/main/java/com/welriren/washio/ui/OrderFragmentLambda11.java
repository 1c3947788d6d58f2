package com.welriren.washio.ui;

import org.jdeferred.FailCallback;

final class OrderFragmentLambda11 implements FailCallback {
    private final OrderFragment fragment;

    private OrderFragmentLambda11(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    private static FailCallback get$Lambda(OrderFragment orderFragment) {
        return new OrderFragmentLambda11(orderFragment);
    }

    public static FailCallback lambdaFactory$(OrderFragment orderFragment) {
        return new OrderFragmentLambda11(orderFragment);
    }

    @Override // org.jdeferred.FailCallback
    public void onFail(Object obj) {
        this.fragment._lambda$null$154(obj);
    }
}
