package com.welriren.washio.ui;

import java.util.Date;

import org.jdeferred.DoneCallback;

final class OrderFragmentLambda7 implements DoneCallback {
    private final OrderFragment fragment;
    private final String text1;
    private final String text2;
    private final String text3;
    private final String text4;
    private final Date date;
    private final boolean flag;

    private OrderFragmentLambda7(OrderFragment orderFragment, String str, String str2, String str3, String str4, Date date, boolean z) {
        this.fragment = orderFragment;
        this.text1 = str;
        this.text2 = str2;
        this.text3 = str3;
        this.text4 = str4;
        this.date = date;
        this.flag = z;
    }

    private static DoneCallback get$Lambda(OrderFragment orderFragment, String str, String str2, String str3, String str4, Date date, boolean z) {
        return new OrderFragmentLambda7(orderFragment, str, str2, str3, str4, date, z);
    }

    public static DoneCallback lambdaFactory$(OrderFragment orderFragment, String str, String str2, String str3, String str4, Date date, boolean z) {
        return new OrderFragmentLambda7(orderFragment, str, str2, str3, str4, date, z);
    }

    @Override // org.jdeferred.DoneCallback
    public void onDone(Object obj) {
        this.fragment._lambda$placeOrderButtonPressed$156(this.text1, this.text2, this.text3, this.text4, this.date, this.flag, obj);
    }
}
