package com.welriren.washio.ui;

import org.jdeferred.DoneCallback;

final class PreferencesFragment$$Lambda$9 implements DoneCallback {
    private final PreferencesFragment arg$1;

    private PreferencesFragment$$Lambda$9(PreferencesFragment preferencesFragment) {
        this.arg$1 = preferencesFragment;
    }

    private static DoneCallback get$Lambda(PreferencesFragment preferencesFragment) {
        return new PreferencesFragment$$Lambda$9(preferencesFragment);
    }

    public static DoneCallback lambdaFactory$(PreferencesFragment preferencesFragment) {
        return new PreferencesFragment$$Lambda$9(preferencesFragment);
    }

    public void onDone(Object obj) {
        this.arg$1.applyOrderPreferencesResponses(obj);
    }
}
