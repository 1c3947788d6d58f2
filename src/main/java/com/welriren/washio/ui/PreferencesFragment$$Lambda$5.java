package com.welriren.washio.ui;

import org.jdeferred.DoneCallback;

final class PreferencesFragment$$Lambda$5 implements DoneCallback {
    private static final PreferencesFragment$$Lambda$5 instance = new PreferencesFragment$$Lambda$5();

    private PreferencesFragment$$Lambda$5() {
    }

    public static DoneCallback lambdaFactory$() {
        return instance;
    }

    public void onDone(Object obj) {
        PreferencesFragment.postTipDefaults(obj);
    }
}
