package com.welriren.washio.ui;

import org.jdeferred.DoneCallback;

final class AddDamagedItemFragmentLambda8 implements DoneCallback {
    private final AddDamagedItemFragment fragment;

    private AddDamagedItemFragmentLambda8(final AddDamagedItemFragment fragment) {
        this.fragment = fragment;
    }

    private static DoneCallback getInstance(final AddDamagedItemFragment fragment) {
        return new AddDamagedItemFragmentLambda8(fragment);
    }

    public static DoneCallback create(final AddDamagedItemFragment fragment) {
        return new AddDamagedItemFragmentLambda8(fragment);
    }

    @Override
    public void onDone(final Object img) {
        fragment._lambda$null$96(img);
    }
}
