/*
 * Checks whether the current Facebook access token carries the publish_actions permission and, on
 * request, starts a login that asks for it. The login result is forwarded to an optional
 * OnRequestPublishActionCompleted listener set through the setter. The listener is read only when
 * each callback fires, so it may be set before or after requestPublishAction.
 */
package com.alvevo.lib.controller;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Set;

public class FacebookController {

    private Activity activity;

    private OnRequestPublishActionCompleted onRequestPublishActionCompleted;

    /**
     * Holds the result of the latest checkActionPublishPermission call.
     */
    private boolean isPublishActionFound;

    public FacebookController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true when any granted permission string contains publish_actions, matching by
     * substring, and false when there is no current token. The loop breaks on the first match, so
     * a later non-matching permission cannot reset the flag to false.
     */
    public boolean checkActionPublishPermission(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken!=null){
            Set<String> permissions = accessToken.getPermissions();
            for(String permission: permissions){
                if(permission.contains("publish_actions")){
                    isPublishActionFound = true;
                    break;
                }
                isPublishActionFound = false;
            }
        }else{
            isPublishActionFound = false;
        }
        return isPublishActionFound;
    }

    public void requestPublishAction(CallbackManager callbackManager){
        // The login starts before the callback is registered. Its result comes back through the
        // given CallbackManager, so the caller must pass the activity result to it for the
        // callbacks below to run.
        LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
        // Each call registers another callback on the shared LoginManager instance.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if(onRequestPublishActionCompleted!=null){
                    onRequestPublishActionCompleted.onSuccess(loginResult);
                }
            }

            @Override
            public void onCancel() {
                if(onRequestPublishActionCompleted!=null){
                    onRequestPublishActionCompleted.onCancel();
                }
            }

            @Override
            public void onError(FacebookException e) {
                if(onRequestPublishActionCompleted!=null){
                    onRequestPublishActionCompleted.onError(e);
                }
            }
        });
    }

    public void setOnRequestPublishActionCompleted(OnRequestPublishActionCompleted onRequestPublishActionCompleted) {
        this.onRequestPublishActionCompleted = onRequestPublishActionCompleted;
    }

    public interface OnRequestPublishActionCompleted{

        void onSuccess(LoginResult loginResult);

        void onCancel();

        void onError(FacebookException e);
    }
}
