/*
 * Shared failure path for Retrofit callbacks: every RetrofitError goes to AppRestErrorHandler with
 * the context given at construction, and each subclass implements only success.
 */
package com.selvilio.mobile.rest.app.respone;

import android.content.Context;

import com.selvilio.mobile.rest.app.AppRestErrorHandler;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * A Retrofit callback whose failure shows the error to the user; subclasses handle the success.
 */
public abstract class ResponseCallback<T> implements Callback<T> {
    /**
     * Kept for as long as the callback object lives, which may outlast the request.
     */
    private final Context context;

    public ResponseCallback(Context context) {
        this.context = context;
    }

    @Override
    public void failure(RetrofitError error) {
        // A subclass that needs its own failure handling overrides this method and may call super
        // to still show the message.
        AppRestErrorHandler.showErrorMessage(error, context);
    }
}
