/*
 * Handles the publish screen: it toggles Facebook and Twitter sharing, hands a confirmed post to
 * MainActivity, suggests and counts hashtags, and copies the device location onto the post. Each
 * share switch is backed by a stored flag in PreferenceProvider. When that flag is off and the
 * logged user has no linked account for the network, the controller runs that network's login and
 * sends the token to the server with socialToken. It then reloads the profile with getMe. In each
 * request, doOnNext writes preferences before observeOn, and the subscribe callbacks update the
 * activity on the main thread; every request is bound to the activity's DESTROY event.
 */
package com.selvilio.mobile.activity.publish;

import android.content.Intent;
import android.location.Location;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alvevo.lib.activity.publish.CHHPublishController;
import com.alvevo.lib.controller.FacebookController;
import com.alvevo.lib.controller.LocationController;
import com.alvevo.lib.twitter.TwitterAuthenticateTask;
import com.alvevo.lib.twitter.TwitterBroadcastReceiver;
import com.alvevo.lib.twitter.TwitterConsumer;
import com.alvevo.lib.twitter.TwitterToken;
import com.alvevo.lib.util.MapUtil;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.dialog.CommonAlertDialog;
import com.selvilio.mobile.entity.Account;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.PostData;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.AppRestErrorHandler;
import com.selvilio.mobile.rest.app.AppRestService;
import com.selvilio.mobile.rest.app.respone.Response;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.alvevo.lib.util.SoundUtil;
import com.alvevo.lib.util.StringUtil;
import com.selvilio.mobile.util.Util;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Publish page screen events handler
 *
 */
public class PublishController extends CHHPublishController<PublishActivity> implements
        LocationController.LocationListener, TwitterBroadcastReceiver.TwitterBroadcastListener,
        ActionMode.Callback, FacebookController.OnRequestPublishActionCompleted {

    private TwitterBroadcastReceiver       twitterBroadcastReceiver;
    private final FacebookController       facebookController;
    /**
     * Set by the account scan in onFacebook. As a field it starts false and keeps its value from
     * one call to the next.
     */
    private boolean                        isFacebookFound;
    private boolean                        isPublishActionFound;
    /**
     * Read once in the constructor. While it is null, onFacebook and onTwitter only play the
     * switch sound.
     */
    private User                           user;
    /**
     * One shared REST service, used for the socialToken and getMe calls below.
     */
    AppRestService                         appRestService = AppRestController.getInstance().getAppRestService();
    /**
     * Filled when the user confirms publishing, just before it is sent to MainActivity.
     */
    private PostData                       postData;

    /**
     * Default constructor
     *
     * @param activity
     *            Callback calling object
     */
    public PublishController(PublishActivity activity) {
        super(activity);
        // The logged user is read before the receivers are built, so the share toggles see the
        // account list as it was when the screen opened.
        user = PreferenceProvider.getLoggedUser(activity);
        twitterBroadcastReceiver = new TwitterBroadcastReceiver(activity, this);
        facebookController = new FacebookController(activity);
        // Registers this controller with facebookController so that it reports back through this
        // class's onSuccess, onCancel and onError.
        facebookController.setOnRequestPublishActionCompleted(this);
    }

    /**
     * This handler and the next three have empty bodies, so these privacy and gallery choices
     * change nothing in this controller.
     */
    @Override
    public void onMakeItPublicPost() {
    }

    @Override
    public void onMakeItPrivatePost() {
    }

    @Override
    public void onSaveToGallery() {

    }

    @Override
    public void onNotSaveToGallery() {

    }

    @Override
    public void onFacebook() {
        // Toggles Facebook sharing. A null stored flag or null user leaves everything as it is. A
        // true flag turns sharing off locally. A false flag scans the linked accounts: with a
        // linked account, sharing turns on only if publish permission already exists, otherwise
        // that permission is requested. Without a linked account, it starts a Facebook login.
        final PublishActivity activity = getActivity();
        if ( activity != null ) {

            Boolean isShareFbAllowed = PreferenceProvider.getShareFbAllowed(activity);

            // The sound plays before the flag and user checks, so it is heard even when nothing
            // toggles.
            SoundUtil.playSoundEffect(activity, R.raw.sound_switch);

            if ( user != null && isShareFbAllowed != null ) {
                if ( !isShareFbAllowed ) {
                    for ( Account account : user.getAccountList() ) {
                        // The provider match ignores case, so accounts [twitter, Facebook] stop
                        // the scan at the second entry with isFacebookFound true.
                        if ( account.getProvider().equalsIgnoreCase("facebook") ) {
                            isFacebookFound = true;
                            break;
                        } else {
                            isFacebookFound = false;
                        }
                    }
                    if ( isFacebookFound ) {
                        // With permission already granted, the switch turns on at once. Otherwise
                        // the result of the request arrives at onSuccess, which turns it on, or at
                        // onCancel or onError, which leave it off.
                        boolean isPublishActionFound = facebookController.checkActionPublishPermission();
                        if ( isPublishActionFound ) {
                            activity.setFacebookShare(true);
                            PreferenceProvider.setShareFbAllowed(activity, true);
                        } else {
                            facebookController.requestPublishAction(activity.getCallbackManager());
                        }
                    } else {
                        // Only read permissions are asked for here. Publish permission is
                        // requested later, once the profile has been reloaded in
                        // setDataResponseSyncFacebook.
                        LoginManager.getInstance().logInWithReadPermissions(activity,
                                Arrays.asList("user_friends", "public_profile"));
                        // The login result reaches this callback through the activity's
                        // CallbackManager, so the activity has to forward its activity results to
                        // it.
                        LoginManager.getInstance().registerCallback(activity.getCallbackManager(),
                                new FacebookCallback<LoginResult>() {
                                    @Override
                                    public void onSuccess(LoginResult loginResult) {
                                        // Starts the link chain: socialToken, then getMe, then the
                                        // publish-permission request.
                                        onSuccessGetTokenFacebook(loginResult.getAccessToken());
                                    }

                                    // Cancel and error leave both the switch and the stored flag
                                    // off.
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onError(FacebookException error) {

                                    }
                                });

                    }
                } else {
                    // Turning sharing off needs no server call; only the switch and the stored
                    // flag change.
                    activity.setFacebookShare(false);
                    PreferenceProvider.setShareFbAllowed(activity, false);
                }
            }
        }
    }

    @Override
    public void onTwitter() {
        // Toggles Twitter sharing. It follows the same rules as onFacebook, except that a linked
        // account turns sharing on at once with no permission check. Without a linked account it
        // runs the Twitter authentication task, and onSuccessGetToken receives the resulting
        // TwitterToken.
        final PublishActivity activity = getActivity();
        if ( activity != null ) {

            Boolean isShareTwitterAllowed = PreferenceProvider.getShareTwitterAllowed(activity);

            SoundUtil.playSoundEffect(activity, R.raw.sound_switch);
            if ( user != null && isShareTwitterAllowed != null ) {
                if ( !isShareTwitterAllowed ) {
                    // Unlike the Facebook flag this is a local, so every tap starts from false.
                    boolean isTwitterFound = false;
                    for ( Account account : user.getAccountList() ) {
                        if ( account.getProvider().equalsIgnoreCase("twitter") ) {
                            isTwitterFound = true;
                            break;
                        }
                    }
                    if ( isTwitterFound ) {
                        activity.setTwitterShare(true);
                        PreferenceProvider.setShareTwitterAllowed(activity, true);
                    } else {
                        TwitterConsumer twitterConsumer = new TwitterConsumer(
                                "YOUR_TWITTER_CONSUMER_KEY",
                                "YOUR_TWITTER_CONSUMER_SECRET",
                                "oauth://selvilio");
                        TwitterAuthenticateTask authenticateTask = new TwitterAuthenticateTask(activity,
                                twitterConsumer);
                        // The switch stays off here. It turns on only after the token has been
                        // sent to the server and the profile has been reloaded.
                        authenticateTask.execute();
                    }
                } else {
                    activity.setTwitterShare(false);
                    PreferenceProvider.setShareTwitterAllowed(activity, false);
                }
            }

        }
    }

    /**
     * The handlers for the remaining networks have empty bodies.
     */
    @Override
    public void onInstagram() {
    }

    @Override
    public void onTumblr() {
    }

    @Override
    public void onFlickr() {
    }

    @Override
    public void onWeibo() {
    }

    @Override
    public void onQQ() {
    }

    @Override
    public void onFourSquare() {
    }

    @Override
    public void onPublish() {

        // Publishing needs mounted external storage and a non-empty caption; each check has its
        // own message. On confirmation, the activity's PostData gets a fresh random UUID, PENDING
        // status, the caption and the logged user's current avatar. It is then passed to
        // MainActivity and this screen finishes.
        final PublishActivity activity = getActivity();

        if ( activity != null ) {

            SoundUtil.playSoundEffect(activity, R.raw.sound_next);

            if ( getActivity().getSelvilioApplication().isExternalStorageMounted() ) {

                // An empty caption shows an alert and the confirmation dialog never opens.
                if ( activity.getCaption().length() > 0 ) {
                    CommonAlertDialog
                            .confirmationAlert(activity, R.string.rd_publish_dialog_confirmationtitle,
                                    R.string.rd_publish_dialog_confirmationdesc, new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            super.onPositive(dialog);

                                            postData = activity.getPostData();
                                            // A new random id is created on each confirmation and
                                            // identifies this post from here on.
                                            postData.setUuid(UUID.randomUUID().toString());
                                            postData.setStatus(Post.PENDING);
                                            postData.setDescription(activity.getCaption());
                                            // The avatar is copied from the stored logged user, so
                                            // a change of avatar made after the post data was
                                            // built still travels with it.
                                            if ( postData.getUser() != null ) {
                                                postData.getUser().setAvatar(
                                                        PreferenceProvider.getLoggedUser(activity).getAvatar());
                                            }
                                            Intent intent = new Intent(activity, MainActivity.class);
                                            // If MainActivity is already in the task, CLEAR_TOP
                                            // removes the activities above it, this one included,
                                            // and MainActivity receives the intent.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            // The receiving side has to read the same
                                            // "extra-post-data" key. putExtra accepts PostData
                                            // only because it is Serializable or Parcelable.
                                            intent.putExtra("extra-post-data", postData);
                                            activity.startActivity(intent);
                                            // Finishing here means Back from MainActivity does not
                                            // return to this publish screen.
                                            activity.finish();
                                        }

                                        @Override
                                        public void onNegative(MaterialDialog dialog) {
                                            // Cancelling only closes the dialog; postData is left
                                            // unchanged.
                                            super.onNegative(dialog);
                                        }
                                    });
                } else {
                    CommonAlertDialog.simpleAlert(activity, R.string.rd_publish_button_publish,
                            R.string.rd_publish_toast_errornodescription);
                }

            } else {
                // With storage unmounted, only this toast appears and no dialog opens.
                activity.showToast(activity.getString(R.string.rd_error_toast_interviewwithstorageunmounted));
            }
        }
    }

    @Override
    public void onLocationInfo() {
    }

    /*
     * @see
     * com.alvevo.lib.activity.publish.CHHPublishController#getAllHashtag(
     * )
     */
    @Override
    public String[] getAllHashtag() {
        // Returns four slots. Slot 0 holds the app tag and slots 1 to 3 take the first three other
        // favourites in the order MapUtil.sortByValue gives. With favourites sorted as [#x, app
        // tag, #y, #z, #w] the result is [app tag, #x, #y, #z]; with only [#x] it is [app tag, #x,
        // null, null]. A null activity returns null instead of an array.
        PublishActivity activity = getActivity();
        if ( activity != null ) {
            String[] result = new String[4];
            // Built from the app name, e.g. "Selvilio" gives "#radyoapp". The same value is used
            // below to keep the tag out of the favourite slots.
            String stickHash = "#" + activity.getString(R.string.app_name).toLowerCase() + "app";
            result[0] = stickHash;
            Map<String, Integer> favHashtagMap = PreferenceProvider.getFavHashtag(activity);

            // The index of the next free slot; it moves forward only when a tag is written.
            int i = 1;

            List<Map.Entry<String, Integer>> favHashTag = MapUtil.sortByValue(favHashtagMap);
            for ( Map.Entry<String, Integer> entry : favHashTag ) {
                // Stops once slots 1 to 3 are full, which is why the array length is 4.
                if ( i >= 4 )
                    break;
                // Skips the app tag so that it does not appear a second time in the favourite
                // slots.
                if ( !entry.getKey().equals(stickHash) ) {
                    result[i] = entry.getKey();
                    i++;
                }
            }
            return result;
        }

        return null;
    }

    /*
     * @see com.alvevo.lib.activity.publish.
     * CHHPublishController#saveHashTag(java.util.List)
     */
    @Override
    public void saveHashTag(List<String> hashTag) {

        // Adds one to a stored count for each tag in the list and saves the whole map back in one
        // write. Repeats count each time: with a stored {#a:2}, the list [#a, #b, #a] leaves
        // {#a:4, #b:1}. These counts decide the order used by getAllHashtag.
        PublishActivity activity = getActivity();
        if ( activity != null ) {
            Map<String, Integer> hashTagMap = PreferenceProvider.getFavHashtag(activity);
            for ( String hashTagString : hashTag ) {
                if ( hashTagMap.get(hashTagString) != null ) {
                    hashTagMap.put(hashTagString, hashTagMap.get(hashTagString) + 1);
                } else {
                    hashTagMap.put(hashTagString, 1);
                }
            }
            PreferenceProvider.setFavHashtag(activity, hashTagMap);
        }

    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false stops the action mode from starting, so the three callbacks below are
        // not reached through this one.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

    private void onSuccessGetTokenFacebook(AccessToken token) {

        // An expired token ends the flow silently, and the switch stays off.
        if ( !token.isExpired() ) {

            String fbToken = token.getToken();

            Util.log("FACEBOOK - SHARE" + fbToken);

            // The doOnNext step comes before observeOn, so the preference write runs on the new
            // request thread, while the subscribe callbacks run on the main thread. Binding to
            // DESTROY drops the results if the activity is destroyed first.
            appRestService.socialToken("facebook", fbToken)
                    .doOnNext(response -> setDataResponseConnectFacebook(response))
                    .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> handleResponseConnectFacebook(response),
                            throwable -> failureDataResponseConnectFacebook(throwable));
        }
    }

    private void getProfileDataAfterConnectFacebook() {

        // The second Facebook link step. It reloads the profile so that the new account shows up,
        // and shows a progress dialog that handleResponseSyncFacebook or
        // failureResponseSyncFacebook dismisses.
        PublishActivity activity = getActivity();
        if ( activity != null ) {
            appRestService.getMe().doOnNext(response -> setDataResponseSyncFacebook(response))
                    .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> handleResponseSyncFacebook(response),
                            throwable -> failureResponseSyncFacebook(throwable));

            // The dialog is shown after subscribing, but results are posted to the main thread and
            // run only after this method returns, so the dismiss still follows the show.
            activity.showDialog();
        }
    }

    private void getProfileDataAfterConnectTwitter() {

        // The second Twitter link step, which works the same way as the Facebook one above.
        PublishActivity activity = getActivity();
        if ( activity != null ) {
            appRestService.getMe().doOnNext(response -> setDataResponseSyncTwitter(response))
                    .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> handleResponseSyncTwitter(response),
                            throwable -> failureDataResponseSyncTwitter(throwable));
            activity.showDialog();
        }
    }

    /**
     * @return the twitterBroadcastReceiver
     */
    public TwitterBroadcastReceiver getTwitterBroadcastReceiver() {
        return twitterBroadcastReceiver;
    }

    @Override
    protected void submitHashTag(String hashtag, String caption) {
        PublishActivity activity = getActivity();
        if ( activity != null ) {
            // A null activity skips the parent's handling as well as the sound.
            super.submitHashTag(hashtag, caption);
            SoundUtil.playSoundEffect(activity, R.raw.sound_switch);
        }
    }

    @Override
    public void onLocationFound(Location location) {
        // Writes the coordinates into the activity's PostData, the same object onPublish sends, so
        // a fix that arrives before confirmation goes out with the post. A null location is
        // ignored.
        PublishActivity activity = getActivity();
        if ( activity != null && location != null ) {
            PostData postData = activity.getPostData();
            postData.setLat(location.getLatitude());
            postData.setLng(location.getLongitude());
        }
    }

    @Override
    public void onSuccessGetToken(TwitterToken twitterToken) {

        // Token and secret are sent as one value, joined by a single space.
        appRestService
                .socialToken("twitter", twitterToken.getToken() + " " + twitterToken.getSecret())
                .doOnNext(response -> setDataResponseConnectTwitter(response))
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleResponseConnectTwitter(response),
                        throwable -> failureDataResponseConnectTwitter(throwable));
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Reached once publish permission has been granted; this is the only place where Facebook
        // sharing turns on after a new link.
        PublishActivity activity = getActivity();
        if ( activity != null ) {
            activity.setFacebookShare(true);
            PreferenceProvider.setShareFbAllowed(activity, true);
        }

    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
    }

    /**
     * @return the facebookController
     */
    public FacebookController getFacebookController() {
        return facebookController;
    }

    final void handleResponseSyncFacebook(Response response) {
        // Dismisses the dialog shown by getProfileDataAfterConnectFacebook. Success does nothing
        // more here, because setDataResponseSyncFacebook has already requested publish permission
        // and onSuccess completes the toggle.
        PublishActivity activity = getActivity();
        if ( activity != null ) {
            activity.dismissDialog();

            if ( StringUtil.isNotEmpty(response.getError()) ) {
                activity.setFacebookShare(false);
                getActivity().showToast(response.getError());
            }
        }
    }

    final void setDataResponseSyncFacebook(Response response) {
        // Runs on the request thread. On success it stores the new user in the application, then
        // asks for publish permission.
        PublishActivity activity = getActivity();
        if ( activity != null ) {
            if ( StringUtil.isNotEmpty(response.getError()) ) {
                PreferenceProvider.setShareFbAllowed(activity, false);
            } else {
                activity.getSelvilioApplication().setLoggedUser(response.getUser());
                facebookController.requestPublishAction(activity.getCallbackManager());
            }
        }
    }

    final void failureResponseSyncFacebook(Throwable throwable) {

        PublishActivity activity = getActivity();
        // Handles network or server failures; the string resource is the fallback message, and
        // both the switch and the flag end off.
        if ( activity != null ) {
            activity.dismissDialog();
            AppRestErrorHandler
                    .showErrorMessage(throwable, activity, R.string.rd_error_toast_useralreadytaken);
            activity.setFacebookShare(false);
            PreferenceProvider.setShareFbAllowed(activity, false);
        }

    }

    final void handleResponseConnectFacebook(Response response) {
        // An error stops the chain with a toast; otherwise it moves on to reloading the profile.
        // No dialog has been shown yet at this step, so there is none to dismiss.
        PublishActivity activity = getActivity();
        if ( activity != null ) {
            if ( StringUtil.isNotEmpty(response.getError()) ) {
                activity.showToast(response.getError());
                activity.setFacebookShare(false);
            } else {
                getProfileDataAfterConnectFacebook();
            }
        }
    }

    final void setDataResponseConnectFacebook(Response response) {
        // Only clears the flag on error. A success leaves it alone until the later steps have
        // finished.
        PublishActivity activity = getActivity();
        if ( activity != null ) {
            if ( StringUtil.isNotEmpty(response.getError()) ) {
                PreferenceProvider.setShareFbAllowed(activity, false);
            }
        }
    }

    final void failureDataResponseConnectFacebook(Throwable throwable) {
        // No dismissDialog here, because the progress dialog appears only in the later getMe step.
        PublishActivity activity = getActivity();
        if ( activity != null ) {
            activity.setFacebookShare(false);
            PreferenceProvider.setShareFbAllowed(activity, false);
            AppRestErrorHandler
                    .showErrorMessage(throwable, activity, R.string.rd_error_toast_useralreadytaken);
        }
    }

    final void handleResponseSyncTwitter(Response response) {

        // The stored flag has already been set by setDataResponseSyncTwitter, so this only updates
        // the switch to match the result.
        PublishActivity activity = getActivity();
        if ( activity != null ) {
            activity.dismissDialog();

            if ( StringUtil.isNotEmpty(response.getError()) ) {
                activity.setTwitterShare(false);
                activity.showToast(response.getError());
            } else {
                activity.setTwitterShare(true);
            }
        }
    }

    final void setDataResponseSyncTwitter(Response response) {
        PublishActivity activity = getActivity();
        // Unlike Facebook, a successful Twitter profile reload sets the stored flag true directly,
        // with no further permission step.
        if ( activity != null ) {
            if ( StringUtil.isNotEmpty(response.getError()) ) {
                PreferenceProvider.setShareTwitterAllowed(activity, false);
            } else {
                activity.getSelvilioApplication().setLoggedUser(response.getUser());
                PreferenceProvider.setShareTwitterAllowed(activity, true);
            }
        }
    }

    final void failureDataResponseSyncTwitter(Throwable throwable) {
        PublishActivity activity = getActivity();
        if ( activity != null ) {
            // Dismisses the dialog from getProfileDataAfterConnectTwitter, then turns both the
            // switch and the flag off.
            activity.dismissDialog();
            activity.setTwitterShare(false);
            PreferenceProvider.setShareTwitterAllowed(activity, false);
            AppRestErrorHandler
                    .showErrorMessage(throwable, activity, R.string.rd_error_toast_useralreadytaken);
        }
    }

    final void handleResponseConnectTwitter(Response response) {
        // An error ends the Twitter link with a toast. Otherwise the chain goes on to
        // getProfileDataAfterConnectTwitter.
        PublishActivity activity = getActivity();
        if ( activity != null ) {
            if ( StringUtil.isNotEmpty(response.getError()) ) {
                activity.setTwitterShare(false);
                activity.showToast(response.getError());
            } else {
                getProfileDataAfterConnectTwitter();
            }
        }
    }

    final void setDataResponseConnectTwitter(Response response) {
        // Runs on the request thread and only clears the flag on error.
        PublishActivity activity = getActivity();
        if ( activity != null ) {
            if ( StringUtil.isNotEmpty(response.getError()) ) {
                PreferenceProvider.setShareTwitterAllowed(activity, false);
            }
        }
    }

    final void failureDataResponseConnectTwitter(Throwable throwable) {
        // Fails the connect step without touching a dialog, because none has been shown yet.
        PublishActivity activity = getActivity();
        if ( activity != null ) {
            activity.setTwitterShare(false);
            PreferenceProvider.setShareTwitterAllowed(activity, false);
            AppRestErrorHandler
                    .showErrorMessage(throwable, activity, R.string.rd_error_toast_useralreadytaken);
        }
    }
}
