package com.welriren.washio.ui;

import android.view.View;

final class OrderFragmentLambda3 implements View.OnClickListener {
    private final OrderFragment fragment;

    private OrderFragmentLambda3(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    private static View.OnClickListener get$Lambda(OrderFragment orderFragment) {
        return new OrderFragmentLambda3(orderFragment);
    }

    public static View.OnClickListener lambdaFactory$(OrderFragment orderFragment) {
        return new OrderFragmentLambda3(orderFragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.fragment._lambda$onCreateView$149(view);
    }
}
