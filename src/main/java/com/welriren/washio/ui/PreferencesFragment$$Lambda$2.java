package com.welriren.washio.ui;

import android.view.View;

final class PreferencesFragment$$Lambda$2 implements View.OnClickListener {
    private final PreferencesFragment arg$1;

    private PreferencesFragment$$Lambda$2(PreferencesFragment preferencesFragment) {
        this.arg$1 = preferencesFragment;
    }

    private static View.OnClickListener get$Lambda(PreferencesFragment preferencesFragment) {
        return new PreferencesFragment$$Lambda$2(preferencesFragment);
    }

    public static View.OnClickListener lambdaFactory$(PreferencesFragment preferencesFragment) {
        return new PreferencesFragment$$Lambda$2(preferencesFragment);
    }

    public void onClick(View view) {
        ((com.welriren.washio.pojo.OnViewItemActionListener) this.arg$1.activity).onNavIconClicked();
    }
}
