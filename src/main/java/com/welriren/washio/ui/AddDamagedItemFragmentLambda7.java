package com.welriren.washio.ui;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.Promise;
import org.jdeferred.multiple.MultipleResults;
import org.jdeferred.multiple.OneReject;

final class AddDamagedItemFragmentLambda7 implements AlwaysCallback {
    private final AddDamagedItemFragment fragment;

    private AddDamagedItemFragmentLambda7(final AddDamagedItemFragment fragment) {
        this.fragment = fragment;
    }

    private static AlwaysCallback getInstance(final AddDamagedItemFragment fragment) {
        return new AddDamagedItemFragmentLambda7(fragment);
    }

    public static AlwaysCallback create(final AddDamagedItemFragment fragment) {
        return new AddDamagedItemFragmentLambda7(fragment);
    }

    @Override
    public void onAlways(final Promise.State state, final Object resolved, final Object rejected) {
        fragment._lambda$addStainDamage$98(state, (MultipleResults) resolved, (OneReject) rejected);
    }
}
