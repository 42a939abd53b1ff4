/*
 * Turns a failed REST call into one short toast: the server's own message for a
 * RestAppErrorException, a connection message for network or HTTP failures, or else a
 * caller-chosen fallback text.
 */
package com.selvilio.mobile.rest.app;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.selvilio.mobile.R;
import com.selvilio.mobile.rest.app.respone.RestAppErrorException;

import retrofit.RetrofitError;

public class AppRestErrorHandler {

    /**
     * Uses the publish-dialog error string as the fallback message.
     */
    public static void showErrorMessage(Throwable throwable,@Nullable Context context){
        showErrorMessage(throwable, context, R.string.rd_publish_dialog_errormessage);
    }

    public static void showErrorMessage(Throwable throwable,@Nullable Context context,@StringRes int defaultMessage){
        // With a null context nothing is shown at all.
        if(context != null){
            boolean isHandle = false;
            if(throwable instanceof RestAppErrorException){
                isHandle = true;
                RestAppErrorException restAppErrorException = (RestAppErrorException)throwable;
                Toast.makeText(context, restAppErrorException.getMessage() , Toast.LENGTH_SHORT).show();

            }

            if(throwable instanceof RetrofitError){
                RetrofitError retrofitError = (RetrofitError)throwable;
                // Only NETWORK and HTTP kinds count as handled; conversion and unexpected failures
                // fall through to the fallback message.
                switch (retrofitError.getKind()){
                    case  NETWORK:
                    case  HTTP:
                        Toast.makeText(context, context.getResources().getString(R.string.rd_error_toast_troubleinternetconnection), Toast.LENGTH_SHORT).show();
                        isHandle = true;
                        break;
                }
            }
            // The fallback appears only when neither branch above matched, so a handled error
            // shows exactly one toast.
            if(!isHandle){
                Toast.makeText(context, context.getResources().getString(defaultMessage) , Toast.LENGTH_SHORT).show();
            }

        }
    }





}
