package com.welriren.washio.ui;

import rx.functions.Func5;

final class SignupFragmentLambda9 implements Func5 {
    private static final SignupFragmentLambda9 instance = new SignupFragmentLambda9();

    // prevent direct instantiation
    private SignupFragmentLambda9() { }

    public static Func5 create() {
        return instance;
    }

    @Override public Object call(Object firstValid, Object secondValid,Object thirdValid,Object fourthValid,Object fifthValid) {
        return SignupFragment.combineValidity((Boolean) firstValid, (Boolean) secondValid, (Boolean) thirdValid, (Boolean) fourthValid, (Boolean) fifthValid);
    }
}
