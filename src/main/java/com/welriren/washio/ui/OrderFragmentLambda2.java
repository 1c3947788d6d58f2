package com.welriren.washio.ui;

import android.view.MotionEvent;
import android.view.View;

final class OrderFragmentLambda2 implements View.OnTouchListener {
    private final OrderFragment fragment;

    private OrderFragmentLambda2(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    private static View.OnTouchListener get$Lambda(OrderFragment orderFragment) {
        return new OrderFragmentLambda2(orderFragment);
    }

    public static View.OnTouchListener lambdaFactory$(OrderFragment orderFragment) {
        return new OrderFragmentLambda2(orderFragment);
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.fragment._lambda$onCreateView$148(view, motionEvent);
    }
}
