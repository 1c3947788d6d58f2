package com.welriren.washio.ui;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.Promise;

final class OrderFragmentLambda12 implements AlwaysCallback {
    private final OrderFragment fragment;

    private OrderFragmentLambda12(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    private static AlwaysCallback get$Lambda(OrderFragment orderFragment) {
        return new OrderFragmentLambda12(orderFragment);
    }

    public static AlwaysCallback lambdaFactory$(OrderFragment orderFragment) {
        return new OrderFragmentLambda12(orderFragment);
    }

    @Override // org.jdeferred.AlwaysCallback
    public void onAlways(Promise.State state, Object obj, Object obj2) {
        this.fragment._lambda$null$155(state, obj, obj2);
    }
}
