package com.welriren.washio.ui;

import org.jdeferred.DoneCallback;

final class PreferencesFragment$$Lambda$3 implements DoneCallback {
    private static final PreferencesFragment$$Lambda$3 instance = new PreferencesFragment$$Lambda$3();

    private PreferencesFragment$$Lambda$3() {
    }

    public static DoneCallback lambdaFactory$() {
        return instance;
    }

    public void onDone(Object obj) {
        PreferencesFragment.postUserPreferencesPrompts(obj);
    }
}
