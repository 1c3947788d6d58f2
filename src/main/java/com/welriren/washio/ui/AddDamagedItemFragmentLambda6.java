package com.welriren.washio.ui;

import org.jdeferred.DoneCallback;
import org.jdeferred.multiple.MultipleResults;

final class AddDamagedItemFragmentLambda6 implements DoneCallback {
    private final AddDamagedItemFragment fragment;
    private final String stain;

    private AddDamagedItemFragmentLambda6(final AddDamagedItemFragment fragment, final String stain) {
        this.fragment = fragment;
        this.stain = stain;
    }

    private static DoneCallback getInstance(final AddDamagedItemFragment fragment, final String stain) {
        return new AddDamagedItemFragmentLambda6(fragment, stain);
    }

    public static DoneCallback create(final AddDamagedItemFragment fragment, final String stain) {
        return new AddDamagedItemFragmentLambda6(fragment, stain);
    }

    @Override
    public void onDone(final Object result) {
        fragment._lambda$addStainDamage$97(stain, (MultipleResults) result);
    }
}
