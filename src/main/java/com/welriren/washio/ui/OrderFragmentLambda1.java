package com.welriren.washio.ui;

import android.view.View;

final class OrderFragmentLambda1 implements View.OnClickListener {
    private final OrderFragment fragment;

    private OrderFragmentLambda1(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    private static View.OnClickListener get$Lambda(OrderFragment orderFragment) {
        return new OrderFragmentLambda1(orderFragment);
    }

    public static View.OnClickListener lambdaFactory$(OrderFragment orderFragment) {
        return new OrderFragmentLambda1(orderFragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.fragment._lambda$onCreateView$147(view);
    }
}
