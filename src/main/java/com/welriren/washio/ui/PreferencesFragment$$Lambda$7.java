package com.welriren.washio.ui;

import org.jdeferred.DoneCallback;

final class PreferencesFragment$$Lambda$7 implements DoneCallback {
    private final PreferencesFragment arg$1;

    private PreferencesFragment$$Lambda$7(PreferencesFragment preferencesFragment) {
        this.arg$1 = preferencesFragment;
    }

    private static DoneCallback get$Lambda(PreferencesFragment preferencesFragment) {
        return new PreferencesFragment$$Lambda$7(preferencesFragment);
    }

    public static DoneCallback lambdaFactory$(PreferencesFragment preferencesFragment) {
        return new PreferencesFragment$$Lambda$7(preferencesFragment);
    }

    public void onDone(Object obj) {
        this.arg$1.applyOrderPreferences(obj);
    }
}
