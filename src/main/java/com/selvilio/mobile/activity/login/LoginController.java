/*
 * Drives the login screen, where the user signs in through Facebook or Twitter. A button tap first
 * sends an analytics event, then checks connectivity and starts the provider's authentication. The
 * provider token goes to the app's socialLogin endpoint. Each response is handled twice: first on
 * a background thread, which stores the user, sets up tracking and starts GCM registration, then
 * on the main thread, which shows an error or opens MainActivity. Twitter tokens reach
 * onSuccessGetToken through a broadcast receiver that is connected only between onStart and
 * onStop.
 */
package com.selvilio.mobile.activity.login;

import android.content.Intent;
import android.widget.Toast;

import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.alvevo.lib.twitter.TwitterAuthenticateTask;
import com.alvevo.lib.twitter.TwitterBroadcastReceiver;
import com.alvevo.lib.twitter.TwitterConsumer;
import com.alvevo.lib.twitter.TwitterToken;
import com.alvevo.lib.util.InternetConnectionUtil;
import com.alvevo.lib.util.ProductUtil;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.activity.webview.WebViewActivity;
import com.selvilio.mobile.base.BaseActivityController;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.AppRestErrorHandler;
import com.selvilio.mobile.rest.app.AppRestService;
import com.selvilio.mobile.rest.app.respone.Response;
import com.selvilio.mobile.service.RegisterGcmService;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.alvevo.lib.util.StringUtil;
import com.selvilio.mobile.util.Util;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.Arrays;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Controller for login user with Facebook or Twitter
 */
public class LoginController extends BaseActivityController<LoginActivity> implements TwitterBroadcastReceiver.TwitterBroadcastListener{

    /**
     * Checks whether the product is pre-installed, which picks the analytics category for the
     * first login. It is built in the constructor and rebuilt in onPostCreate once the activity is
     * available.
     */
    private ProductUtil productionUtil;

    /**
     * Receives the Twitter authentication result and calls back into this controller as its
     * listener.
     */
    private TwitterBroadcastReceiver twitterBroadcastReceiver;

    public LoginController(LoginActivity activity) {
        super(activity);
        twitterBroadcastReceiver = new TwitterBroadcastReceiver(getActivity(), this);
        productionUtil = new ProductUtil(activity);
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        LoginActivity activity = getActivity();
        if(activity != null){
            productionUtil = new ProductUtil(activity);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here and disconnecting in onStop means Twitter results are delivered only
        // while the activity is visible.
        twitterBroadcastReceiver.connect();
    }

    @Override
    protected void onStop() {
        twitterBroadcastReceiver.disconnect();
        super.onStop();
    }

    @OnClick(R.id.login_button_facebook)
    protected void doLoginFacebook(){
        LoginActivity activity = getActivity();
        if(activity != null){
            // The pre-install event is sent once: the stored flag is set in the same branch.
            // Example: on the first tap on a device with the product pre-installed and the flag
            // false, a "pre_installed_user(official)" event is sent and the flag becomes true.
            // Every later tap takes the else branch and sends the "user" category.
            if(!PreferenceProvider.getIsPreInstall(getContext()) && productionUtil.hasProductPreInstalled()){
                PreferenceProvider.setPreInstall(getContext(), true);
                Tracker tracker = getSelvilioApplication().getTracker();
                tracker.send(new HitBuilders.EventBuilder().setCategory("pre_installed_user(official)")
                        .setAction("login").build());
            } else {
                ((LoginActivity)getActivity()).tracker.send(new HitBuilders.EventBuilder().setCategory("user").setAction("login").build());
            }
            boolean internetConnectionAvailable = InternetConnectionUtil.isConnectionAvailable(getContext());
            if(internetConnectionAvailable){
                // The Facebook result is not returned here. It comes back through the activity's
                // callback manager to the callback registered below.
                LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("email", "user_friends", "user_birthday", "public_profile"));
                LoginManager.getInstance().registerCallback(getActivity().getCallbackManager(), new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        onSuccessGetTokenFacebok(loginResult.getAccessToken());
                    }

                    // Cancel and error are ignored, so the user stays on the login screen and sees
                    // no message.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException e) {
                    }
                });
            } else {
                // With no connection, only the toast is shown and no authentication starts.
                Toast.makeText(getContext(), activity.getString(R.string.rd_error_toast_troubleinternetconnection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.login_button_twitter)
    protected void doLoginTwitter(){
        LoginActivity activity = getActivity();
        if(activity != null){
            if(!PreferenceProvider.getIsPreInstall(getContext()) && productionUtil.hasProductPreInstalled()){
                PreferenceProvider.setPreInstall(getContext(), true);
                Tracker tracker = getSelvilioApplication().getTracker();
                tracker.send(new HitBuilders.EventBuilder().setCategory("pre_installed_user(official)")
                        .setAction("login").build());
            } else {
                ((LoginActivity)getActivity()).tracker.send(new HitBuilders.EventBuilder().setCategory("user").setAction("login").build());
            }
            boolean internetConnectionAvailable = InternetConnectionUtil.isConnectionAvailable(activity);
            if(internetConnectionAvailable){
                TwitterConsumer twitterConsumer = new TwitterConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET", "oauth://selvilio");
                TwitterAuthenticateTask twitterAuthenticateTask = new TwitterAuthenticateTask(activity, twitterConsumer);
                // The task runs asynchronously. Its token reaches this controller only through
                // onSuccessGetToken, via the connected receiver.
                twitterAuthenticateTask.execute();
            } else {
                Toast.makeText(getContext(), getActivity().getString(R.string.rd_error_toast_troubleinternetconnection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.login_terms_of_use)
    protected void goToTermsOfUse(){
        LoginActivity activity = getActivity();
        if(activity != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            // The extra tells WebViewActivity which HTML page to show, here the terms of use.
            intent.putExtra("extra-html-type", WebViewActivity.HtmlFile.ToU);
            activity.startActivity(intent);
        }
    }

    private void onSuccessGetTokenFacebok(AccessToken accessToken) {
        LoginActivity activity = getActivity();
        if(activity != null) {
            // An expired token is dropped silently: no request is sent and the screen stays as it
            // is.
            if (!accessToken.isExpired()) {
                // Set login with facebook account
                activity.loggedFacebook();
                String token = accessToken.getToken();

                Util.log("FACEBOOK - LOG IN");
                // The request runs on a new thread, and handleResponseBackground runs on that same
                // thread before the switch to the main thread for handleResponse. bindUntilEvent
                // unsubscribes on DESTROY, so neither handler runs after the activity is
                // destroyed.
                AppRestController.getInstance()
                        .getAppRestService()
                            .socialLogin("facebook", token)
                            .doOnNext(response -> handleResponseBackground(response))
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    response -> handleResponse(response),
                                    throwable -> handleErrorRest(throwable)
                                );
            }
        }
    }

    /**
     * A non-empty error string keeps the user on the login screen with a toast. Otherwise
     * MainActivity is opened, and finishing this activity removes the login screen from the back
     * stack.
     */
    final void handleResponse(Response response){
        LoginActivity activity = getActivity();
        if(activity != null) {
            if (StringUtil.isNotEmpty(response.getError())) {
                Toast.makeText(activity, response.getError(), Toast.LENGTH_SHORT).show();
            } else {
                activity.startActivity(new Intent(getActivity(), MainActivity.class));
                activity.finish();
            }
        }
    }

    /**
     * Runs off the main thread for every response, including ones that carry an error, and does
     * nothing when the response has no user. Distance is set to 1000 and location is switched on
     * for every login.
     */
    final void handleResponseBackground(Response response){
        User userResponse = response.getUser();
        if (userResponse == null) {
            return;
        }
        userResponse.getSetting().setDistance(1000);
        PreferenceProvider.setEnableLocation(getContext(), true);
        // The user is stored in the application before the tracking and GCM steps that follow.
        getSelvilioApplication().setLoggedUser(response.getUser());
        inputCredentials(response.getUser());
        registerGcmDeviceToken();
    }

    private void registerGcmDeviceToken(){
        LoginActivity activity = getActivity();
        // GCM registration starts only while the activity still exists, because the service is
        // started from it.
        if(activity != null) {
            RegisterGcmService.startService(activity);
        }
    }


    final void handleErrorRest(Throwable throwable){
        // Handles both network failures and errors thrown by handleResponseBackground, since both
        // end the stream here.
        AppRestErrorHandler.showErrorMessage(throwable, getContext());
    }

    private void inputCredentials(User user){
        LoginActivity activity = getActivity();
        // Tracking identity is set only when both the activity and the user exist. Otherwise
        // nothing is recorded.
        if(activity != null && user != null) {
            Crashlytics.setUserIdentifier(user.getId());
            Crashlytics.setUserName(user.getName());
            Crashlytics.setUserEmail(user.getSlug());
            Tracker t = getSelvilioApplication().getTracker();
            // "&uid" is the analytics user-id field. Setting it on the tracker attaches it to this
            // login event and to every later hit.
            t.set("&uid", user.getId());
            t.send(new HitBuilders.EventBuilder().setCategory("user").setAction("login").build());
        }
    }

    @Override
    public void onSuccessGetToken(TwitterToken twitterToken) {
        LoginActivity activity = getActivity();
        if (activity != null) {
            activity.loggedTwitter();
            AppRestService appRestService = AppRestController.getInstance().getAppRestService();
            // Token and secret are sent as one string joined by a single space. Example: token
            // "abc" and secret "xyz" give "abc xyz".
            String twokens = twitterToken.getToken() + " " + twitterToken.getSecret();
            // The pipeline matches the Facebook one; only the provider name and the credential
            // string differ.
            appRestService.socialLogin("twitter", twokens)
                    .doOnNext(response -> handleResponseBackground(response))
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        response -> handleResponse(response),
                        throwable -> handleErrorRest(throwable)
                    );
        }
    }
}
