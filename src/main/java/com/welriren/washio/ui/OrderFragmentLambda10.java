package com.welriren.washio.ui;

import java.util.Date;

import org.jdeferred.DoneCallback;

final class OrderFragmentLambda10 implements DoneCallback {
    private final OrderFragment fragment;
    private final String text1;
    private final String text2;
    private final String text3;
    private final String text4;
    private final String text5;
    private final String text6;
    private final String text7;
    private final Date date;
    private final boolean flag;

    private OrderFragmentLambda10(OrderFragment orderFragment, String str, String str2, String str3, String str4, String str5, String str6, String str7, Date date, boolean z) {
        this.fragment = orderFragment;
        this.text1 = str;
        this.text2 = str2;
        this.text3 = str3;
        this.text4 = str4;
        this.text5 = str5;
        this.text6 = str6;
        this.text7 = str7;
        this.date = date;
        this.flag = z;
    }

    private static DoneCallback get$Lambda(OrderFragment orderFragment, String str, String str2, String str3, String str4, String str5, String str6, String str7, Date date, boolean z) {
        return new OrderFragmentLambda10(orderFragment, str, str2, str3, str4, str5, str6, str7, date, z);
    }

    public static DoneCallback lambdaFactory$(OrderFragment orderFragment, String str, String str2, String str3, String str4, String str5, String str6, String str7, Date date, boolean z) {
        return new OrderFragmentLambda10(orderFragment, str, str2, str3, str4, str5, str6, str7, date, z);
    }

    @Override // org.jdeferred.DoneCallback
    public void onDone(Object obj) {
        this.fragment._lambda$null$153(this.text1, this.text2, this.text3, this.text4, this.text5, this.text6, this.text7, this.date, this.flag, obj);
    }
}
