/*
 * Builds the result intent of an approved login from the intent that starts the SDK's login
 * activity. It sits in the SDK's login package, so LoginClient and LoginFragment members of
 * package scope are in reach.
 */
package com.facebook.login;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import java.util.UUID;

/**
 * Stand-in for the Facebook sign-in service in the tests: the user approves at once, and the
 * answer to the SDK's FacebookActivity request is a new token with the permissions asked for, in
 * the result intent that the SDK's own LoginFragment sets.
 */
public final class FacebookSignInStandIn {

    private FacebookSignInStandIn() {
    }

    public static Intent approve(Intent facebookActivityIntent) {
        LoginClient.Request request = facebookActivityIntent.getParcelableExtra(LoginFragment.EXTRA_REQUEST);
        // A random token string on each call; the application id and permissions come from the
        // request, with user id "1000" and no declined permissions or dates.
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), request.getApplicationId(), "1000",
                request.getPermissions(), null, AccessTokenSource.WEB_VIEW, null, null);
        Bundle result = new Bundle();
        result.putParcelable(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
        return new Intent().putExtras(result);
    }
}
