package com.welriren.washio.ui;

import org.jdeferred.DoneCallback;

final class PreferencesFragment$$Lambda$6 implements DoneCallback {
    private static final PreferencesFragment$$Lambda$6 instance = new PreferencesFragment$$Lambda$6();

    private PreferencesFragment$$Lambda$6() {
    }

    public static DoneCallback lambdaFactory$() {
        return instance;
    }

    public void onDone(Object obj) {
        PreferencesFragment.postOrderPreferencesPrompts(obj);
    }
}
