package com.welriren.washio.ui;

import org.jdeferred.DoneCallback;

final class AddDamagedItemFragmentLambda5 implements DoneCallback {
    private final AddDamagedItemFragment fragment;

    private AddDamagedItemFragmentLambda5(final AddDamagedItemFragment fragment) {
        this.fragment = fragment;
    }

    private static DoneCallback getInstance(final AddDamagedItemFragment fragment) {
        return new AddDamagedItemFragmentLambda5(fragment);
    }

    public static DoneCallback create(final AddDamagedItemFragment fragment) {
        return new AddDamagedItemFragmentLambda5(fragment);
    }

    @Override
    public void onDone(final Object response) {
        fragment._lambda$createInventoryItem$95(response);
    }
}
