/*
 * Drives the profile and settings screen: it loads profile data over REST, fills the activity's
 * header wrapper and adapter, and answers the adapter's listener callbacks by opening other
 * screens, showing dialogs or toggling follow state. For the owner, getMe and userProfile run side
 * by side: getMe fills the header user and pending count, and userProfile supplies up to four post
 * images. For another user only userProfile runs, and it also sets the shown user. Follow and
 * unfollow update the views at once, block further taps through isRest, then settle the model flag
 * from the server reply and broadcast it locally. The last profile response is kept in
 * responsePosts so the image tap handlers can open the matching post.
 */
package com.selvilio.mobile.activity.userprofilesettings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alvevo.android.tutoriallibrary.TutorialManager;
import com.alvevo.lib.activity.app.CHHAppActivity;
import com.alvevo.lib.activity.userprofilesetting.CHHNewUserProfileSettingActivityController;
import com.alvevo.lib.entity.App;
import com.alvevo.lib.entity.UserImpl;
import com.alvevo.lib.util.InternetConnectionUtil;
import com.alvevo.lib.util.NavigationUtil;
import com.alvevo.lib.util.SoundUtil;
import com.alvevo.lib.util.StringUtil;
import com.alvevo.lib.view.CHHTextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.detail.DetailActivity;
import com.selvilio.mobile.activity.editprofile.EditProfileActivity;
import com.selvilio.mobile.activity.feed.FeedActivity;
import com.selvilio.mobile.activity.feedpending.FeedPendingActivity;
import com.selvilio.mobile.activity.follow.FollowActivity;
import com.selvilio.mobile.activity.personalprofile.PersonalProfileActivity;
import com.selvilio.mobile.activity.socialinvite.SocialInviteActivity;
import com.selvilio.mobile.activity.userprofilesettings.settings.SettingsActivity;
import com.selvilio.mobile.activity.webview.WebViewActivity;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.AppRestErrorHandler;
import com.selvilio.mobile.rest.app.AppRestService;
import com.selvilio.mobile.rest.app.respone.FeedWarper;
import com.selvilio.mobile.rest.app.respone.Response;
import com.selvilio.mobile.util.UiUtil;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Typed on the concrete activity, so getActivity() returns NewUserProfileSettingsActivity and
 * every handler below re-reads it and bails out when it is null.
 */
public class NewUserProfileSettingsActivityController extends CHHNewUserProfileSettingActivityController<NewUserProfileSettingsActivity> {

    /**
     * Taken from the singleton when the controller is built and used by getProfileInfo;
     * userEditButtonHeader fetches its own local reference instead.
     */
    private AppRestService appRestService = AppRestController.getInstance().getAppRestService();
    /**
     * Sent as the page argument of userProfile; this class only reads it, so each load here asks
     * for page 0.
     */
    protected int currentPage = 0;
    /**
     * True while a follow or unfollow request is pending; userEditButtonHeader ignores taps while
     * it is set, and handleResponseFollow, handleResponseUnFollow and handleErrorResponseUnFollow
     * clear it.
     */
    boolean isRest;
    /**
     * Assigned in onCreate only when an activity exists, then used to send the follow and unfollow
     * events.
     */
    Tracker tracker;
    /**
     * Last userProfile reply, stored even when it is null or the activity is gone; getPostAt and
     * the image tap handlers read it.
     */
    private FeedWarper responsePosts;

    public NewUserProfileSettingsActivityController(NewUserProfileSettingsActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        NewUserProfileSettingsActivity activity = getActivity();

        if(null != activity) {
            // Registers this controller as the adapter's listener, which is how header and menu
            // taps reach the user* methods below.
            activity.getAdapter().setUserProfileListener(this);
            tracker = ((SelvilioApplication)activity.getApplication()).getTracker();
            tracker.enableAdvertisingIdCollection(true);
        }
    }

    @Override
    protected void getProfileInfo() {

        NewUserProfileSettingsActivity activity = getActivity();
        // Unlike the other handlers, this method does not null-check the activity before use.
        if (activity.isOwner()) {

            // doOnNext sits before subscribeOn and observeOn, so setDataResponseGetMe runs on the
            // request thread and fills the wrapper before handleResponseGetMe rebinds the adapter
            // on the main thread; bindUntilEvent drops the subscription when the activity is
            // destroyed.
            appRestService.getMe()
                    .doOnNext(response -> setDataResponseGetMe(response))
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> handleResponseGetMe(response),
                            throwable -> failureDataGetMe(throwable));

            // Second request for the owner, not bound to the lifecycle; its completion order
            // relative to getMe is not fixed, and both paths end by rebinding the adapter to the
            // same wrapper.
            appRestService.userProfile(activity.getTarget().getImplId(), currentPage)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            response -> profileInfoCallback(response),
                            throwable -> onError(throwable)
                    );
        } else {
            // For another user only this request runs, and profileInfoCallback takes the header
            // user from its response.
            appRestService.userProfile(activity.getTarget().getImplId(), currentPage)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            response -> profileInfoCallback(response),
                            throwable -> onError(throwable)
                    );
        }
    }

    /**
     * Handles a userProfile reply: null shows a generic error, otherwise it fills images or the
     * user, the profession line, and rebinds the adapter.
     */
    protected void profileInfoCallback(FeedWarper response) {
        NewUserProfileSettingsActivity activity = getActivity();
        // Stored before the activity check so the image tap handlers see the newest posts even if
        // the screen was briefly gone.
        this.responsePosts = response;
        if(null == activity) {
            return;
        }
        // A null reply stops the refresh spinner and shows the generic publish error toast;
        // nothing in the wrapper changes.
        if(null == response) {
            activity.getUserProfileSwipeContainerLib().setRefreshing(false);
            Toast.makeText(
                    activity,
                    activity.getString(R.string.rd_publish_dialog_errormessage),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (activity.isOwner()) {
                // The array is as long as the feed list, but only the first four slots are filled
                // and posts without a jingle leave null; with six posts where the second lacks a
                // jingle the result is [img0, null, img2, img3, null, null].
                String[] images = new String[response.getPosts().getFeedList().size()];
                if(null != response.getPosts().getFeedList() && response.getPosts().getFeedList().size() > 0){


                    if(response.getPosts().getFeedList().size() > 0) {
                        if(((Post)response.getPosts().getFeedList().get(0)).getJingle() != null) {
                            images[0] = ((Post) response.getPosts().getFeedList().get(0)).getJingle().getImage();
                        }
                    }

                    if(response.getPosts().getFeedList().size() > 1) {
                        if(((Post)response.getPosts().getFeedList().get(1)).getJingle() != null) {
                            images[1] = ((Post) response.getPosts().getFeedList().get(1)).getJingle().getImage();
                        }
                    }

                    if(response.getPosts().getFeedList().size() > 2) {
                        if(((Post)response.getPosts().getFeedList().get(2)).getJingle() != null) {
                            images[2] = ((Post) response.getPosts().getFeedList().get(2)).getJingle().getImage();
                        }
                    }

                    if(response.getPosts().getFeedList().size() > 3) {
                        if(((Post)response.getPosts().getFeedList().get(3)).getJingle() != null) {
                            images[3] = ((Post) response.getPosts().getFeedList().get(3)).getJingle().getImage();
                        }
                    }

                    activity.getUserProfileSettingWrapper().setImages(images);
                } else {
                    // An empty feed list passes the zero-length array, so the header gets no
                    // images.
                    activity.getUserProfileSettingWrapper().setImages(images);
                }

            } else {
                // For another user the profile reply is the source of the target and header user;
                // for the owner that comes from getMe instead.
                activity.updateTarget(response.getUser());
                activity.getUserProfileSettingWrapper().setUserImpl(response.getUser());
            }
        // Applies to both branches: a non-empty profession is shown with the star icon, otherwise
        // the wrapper keeps its previous values.
        if(!response.getUser().getProfession().equals("")) {
            activity.getUserProfileSettingWrapper().setUserInfoSelvilio(response.getUser().getProfession());
            activity.getUserProfileSettingWrapper().setSelvilioStarIcon(R.drawable.ic_star_profile);
        }

            // Stops the pull-to-refresh spinner and rebinds the adapter so the wrapper changes
            // above become visible.
            activity.getUserProfileSwipeContainerLib().setRefreshing(false);
            activity.getAdapter().setDataAdapter(activity.getUserProfileSettingWrapper());
        }


    }

    /**
     * Only a response whose error string is empty updates the target user, the header's user and
     * the pending interview count shown in the header.
     */
    protected void setDataResponseGetMe(Response response) {
        // Called from doOnNext in getProfileInfo, ahead of handleResponseGetMe, so the wrapper
        // already holds the new user when the adapter is rebound.
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {
            if (!StringUtil.isNotEmpty(response.getError())) {
                this.getActivity().updateTarget(response.getUser());
                activity.getUserProfileSettingWrapper().setUserImpl(response.getUser());
                activity.getUserProfileSettingWrapper().setUserPendingInterview(String.valueOf(response.getUser().getPendingCount()));
            }
        }
    }

    /**
     * Error path of both userProfile subscriptions; it only shows a toast and leaves the refresh
     * spinner as it is.
     */
    final void onError(Throwable throwable) {
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {
            Toast.makeText(
                    activity,
                    activity.getString(R.string.rd_publish_dialog_errormessage),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A non-empty error string only shows a toast; otherwise the spinner stops and the adapter is
     * rebound to the wrapper that setDataResponseGetMe filled.
     */
    final void handleResponseGetMe(Response response) {
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {

            if (StringUtil.isNotEmpty(response.getError())) {
                Toast.makeText(
                        getActivity(),
                        activity.getString(R.string.rd_publish_dialog_errormessage),
                        Toast.LENGTH_SHORT).show();
            } else {
                activity.getUserProfileSwipeContainerLib().setRefreshing(false);
                activity.getAdapter().setDataAdapter(activity.getUserProfileSettingWrapper());
            }
        }
    }

    final void failureDataGetMe(Throwable throwable) {
        NewUserProfileSettingsActivity activity = getActivity();
    }

    @Override
    public void userMisc() {
    }

    @Override
    public void userAppContent() {
        // Opens the feed for the shown user, wrapped into the app's User type.
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            FeedActivity.startActivity(activity, new User(activity.getTarget()));
        }
    }

    @Override
    public void userEditButtonHeader(final UserImpl user, final RelativeLayout relativeLayout, final CHHTextView chhTextView, final ImageView imageView) {
        // Owner taps open the profile editor; for other users the same button toggles follow, with
        // the visible state flipped before the server answers.
        final NewUserProfileSettingsActivity activity = getActivity();

        if(null != activity) {
            if (activity.isOwner()) {
                EditProfileActivity.startActivity(activity, activity.getTargetUser(), 3);
            } else {

                // Without a connection only a toast is shown and neither the model nor the views
                // change.
                if (InternetConnectionUtil.isConnectionAvailable(activity)) {
                    // A tap while a request is pending is ignored silently, which keeps follow and
                    // unfollow calls from overlapping.
                    if (!isRest) {
                        final AppRestService appRestService = AppRestController.getInstance().getAppRestService();
                        // Unfollowing asks for confirmation first, while following happens
                        // straight away without a dialog.
                        if (user.getImplFollowing()) {
                            new MaterialDialog.Builder(activity)
                                    .title(R.string.rd_profile_dialog_unfollowtitle)
                                    .positiveText(R.string.rd_profile_dialog_unfollowyes)
                                    .negativeText(R.string.rd_profile_dialog_unfollowcancel)
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            // isRest is set only on the positive button;
                                            // cancelling the dialog leaves every state untouched.
                                            isRest = true;
                                            tracker.send(new HitBuilders.EventBuilder()
                                                    .setCategory("user")
                                                    .setAction("unfollow")
                                                    .build());

                                            SoundUtil.playSoundEffect(activity, R.raw.unlike);
                                            UiUtil.pulseAnimate(relativeLayout, activity);
                                            // The model flag, the three views and the label switch
                                            // to the not-following look at once; the response
                                            // handlers later set only the model flag.
                                            user.setImplFollowing(false);
                                            relativeLayout.setSelected(false);
                                            chhTextView.setSelected(false);
                                            imageView.setSelected(false);
                                            chhTextView.setText(activity.getResources().getString(R.string.follow_lib));
                                            // Bound to DESTROY, so no handler runs after the
                                            // activity is gone.
                                            appRestService.unfollow(user.getImplId())
                                                    .subscribeOn(Schedulers.newThread())
                                                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(
                                                            response -> handleResponseUnFollow(response, user),
                                                            throwable -> handleErrorResponseUnFollow(throwable));
                                        }
                                    })
                                    .show();

                        } else {
                            // Mirror of the unfollow path: block taps, log the event, flip the
                            // model and views to following, then call the server.
                            isRest = true;
                            tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("user")
                                    .setAction("follow")
                                    .build());
                            SoundUtil.playSoundEffect(activity, R.raw.like);
                            UiUtil.pulseAnimate(relativeLayout, activity);
                            user.setImplFollowing(true);
                            imageView.setSelected(true);
                            chhTextView.setSelected(true);
                            relativeLayout.setSelected(true);
                            chhTextView.setText(activity.getResources().getString(R.string.unfollow_lib));
                            // Transport failures for follow go to the same error handler as
                            // unfollow, which clears the pending state and shows the error.
                            appRestService.follow(user.getImplId())
                                    .subscribeOn(Schedulers.newThread())
                                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            response -> handleResponseFollow(response, user),
                                            throwable -> handleErrorResponseUnFollow(throwable)
                                    );
                        }
                    }
                } else {
                    Toast.makeText(
                            activity,
                            activity.getString(R.string.rd_error_toast_troubleinternetconnection),
                            Toast.LENGTH_SHORT).show();

                }
            }

        }

    }

    /**
     * A non-empty error string shows the server message and resets the flag to not following;
     * success confirms it and broadcasts action-follow with a User copy so local receivers can
     * update. Either way isRest and the spinner are cleared.
     */
    private void handleResponseFollow(Response response, UserImpl user) {
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {

            if (StringUtil.isNotEmpty(response.getError())) {
                Toast.makeText(activity, response.getError(), Toast.LENGTH_SHORT).show();
                user.setImplFollowing(false);
            } else {
                user.setImplFollowing(true);

                final Intent intent = new Intent("action-follow");
                intent.putExtra("extra-user-profile", new User(user));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }

            isRest = false;
            activity.getUserProfileSwipeContainerLib().setRefreshing(false);
        }
    }

    /**
     * Same as handleResponseFollow with the flags reversed: an error restores following, and
     * success confirms not following and broadcasts action-unfollow.
     */
    final void handleResponseUnFollow(Response response, UserImpl user) {
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {

            if (StringUtil.isNotEmpty(response.getError())) {
                Toast.makeText(activity, response.getError(), Toast.LENGTH_SHORT).show();
                user.setImplFollowing(true);
            } else {
                user.setImplFollowing(false);
                final Intent intent = new Intent("action-unfollow");
                intent.putExtra("extra-user-profile", new User(user));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }

            isRest = false;
            activity.getUserProfileSwipeContainerLib().setRefreshing(false);
        }
    }
    /**
     * Used for transport errors of both follow and unfollow; it shows the handler's message for
     * the throwable, stops the spinner and clears isRest, leaving the user flag at its optimistic
     * value.
     */
    final void handleErrorResponseUnFollow(Throwable throwable) {
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {

            AppRestErrorHandler.showErrorMessage(throwable, getContext());
            activity.getUserProfileSwipeContainerLib().setRefreshing(false);
            isRest = false;
        }
    }

    /**
     * Returns null when no profile reply is stored or the index is past the list; with three
     * posts, index 3 gives null. It expects getPosts() on a stored reply to be non-null.
     */
    private Post getPostAt(int index) {
        if (null == responsePosts || responsePosts.getPosts().getFeedList().size() <= index) {
            return null;
        }
        return (Post) responsePosts.getPosts().getFeedList().get(index);
    }

    /**
     * The four image handlers map taps on header images one to four to list indices 0 to 3 and
     * open that post's detail screen, doing nothing when getPostAt finds no post.
     */
    @Override
    public void userSelfieImageOne() {
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {

            if (getPostAt(0) != null) {
                DetailActivity.startActivity(activity, (Post) responsePosts.getPosts().getFeedList().get(0), false);
            }
        }
    }
    @Override
    public void userSelfieImageTwo() {
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {

            if (getPostAt(1) != null) {
                DetailActivity.startActivity(activity, (Post) responsePosts.getPosts().getFeedList().get(1), false);
            }
        }
    }

    @Override
    public void userSelfieImageThree() {
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {

            if (getPostAt(2) != null) {
                DetailActivity.startActivity(activity, (Post) responsePosts.getPosts().getFeedList().get(2), false);
            }
        }
    }

    @Override
    public void userSelfieImageFour() {
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {

            if (getPostAt(3) != null) {
                DetailActivity.startActivity(activity, (Post) responsePosts.getPosts().getFeedList().get(3), false);
            }
        }
    }

    @Override
    public void userFollowers() {
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {

            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            // Index 0 opens the followers list for the shown user; userFollowing passes 1 for the
            // same screen.
            FollowActivity.startActivity(activity, 0, new User(activity.getTarget()));
        }
    }

    @Override
    public void userFollowing() {
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            FollowActivity.startActivity(activity, 1, new User(activity.getTarget()));
        }
    }

    @Override
    public void userInviteFriend() {
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {

            // Plays the menu sound before each navigation, as the other menu handlers do.
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            SocialInviteActivity.startActivity(activity);
        }
    }

    @Override
    public void userResetTutorial() {
        final NewUserProfileSettingsActivity activity = getActivity();

        if(null != activity) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            // The sound plays when the dialog opens; only the positive button clears the tutorial
            // preferences, so the tutorials can show again.
            new MaterialDialog.Builder(activity)
                    .title(R.string.rd_profile_dialog_resettutorialtitle)
                    .content(R.string.rd_profile_dialog_resettutorialcontent)
                    .positiveText(R.string.rd_profile_dialog_yes)
                    .negativeText(R.string.rd_profile_dialog_no)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            TutorialManager.clearTutorialPreference(activity);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void userSettings() {
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {

            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            SettingsActivity.startActivity(activity);
        }
    }

    @Override public void userDiscover() {
    }

    @Override public void userRateApp() {
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {

            // Tries the store app's market scheme first; if no app handles it,
            // ActivityNotFoundException leads to the store's web page for the same package name.
            final Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                // The sound is inside the try, so it has already played when the fallback intent
                // is started.
                SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
                activity.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
        }
    }

    @Override
    public void userTermAndCondition() {
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {

            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            final Intent intent = new Intent(activity, WebViewActivity.class);
            // The extra tells WebViewActivity which HTML file to show, here ToU; userPrivacy
            // passes PP the same way, and both open with a right-to-left transition.
            intent.putExtra("extra-html-type", WebViewActivity.HtmlFile.ToU);
            NavigationUtil.transitionRightToLeft(activity, intent);
        }
    }

    @Override
    public void userPrivacy() {
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {

            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            final Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("extra-html-type", WebViewActivity.HtmlFile.PP);
            NavigationUtil.transitionRightToLeft(activity, intent);
        }
    }

    @Override
    public void userOurApps() {
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            // Opens the shared app list screen with App.Type.SELVILIO as its type.
            CHHAppActivity.startActivity(activity, App.Type.SELVILIO);
        }
    }

    @Override
    public void userActivity() {
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            // Opens the pending feed screen with no arguments.
            FeedPendingActivity.startActivity(activity);
        }
    }

    @Override
    public void userPersonalProfile() {
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            // Passes the target user object, unlike the feed and follow screens, which get a User
            // copy built from getTarget().
            PersonalProfileActivity.startActivity(activity, activity.getTargetUser());
        }
    }

    @Override
    public void userPost() {
        NewUserProfileSettingsActivity activity = getActivity();
        if(null != activity) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            // Same destination and argument as userAppContent, so both menu entries open the shown
            // user's feed.
            FeedActivity.startActivity(activity, new User(activity.getTarget()));
        }
    }


}
