package com.welriren.washio.ui;

import org.jdeferred.DoneCallback;

final class PreferencesFragment$$Lambda$4 implements DoneCallback {
    private static final PreferencesFragment$$Lambda$4 instance = new PreferencesFragment$$Lambda$4();

    private PreferencesFragment$$Lambda$4() {
    }

    public static DoneCallback lambdaFactory$() {
        return instance;
    }

    public void onDone(Object obj) {
        PreferencesFragment.postAddressList(obj);
    }
}
