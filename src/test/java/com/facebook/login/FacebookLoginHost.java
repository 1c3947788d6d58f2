package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;

/** Plays Facebook's login activity: the result it returns for the request in the intent that started it. */
public final class FacebookLoginHost {
    public static Intent tokenResult(Intent started, AccessToken token) {
        // The result is built for the same request the login screen was started with.
        LoginClient.Request request = started.getParcelableExtra("request");
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
    }
}
