/*
 * Runs the profile-and-settings screen. Most menu callbacks play the menu sound and open another
 * screen, and getProfileInfo loads the profile over REST. For the owner it sends two requests at
 * once: the current user fills the header, and the profile feed fills up to four post thumbnails.
 * The onAppContent handlers later open those posts by index from the stored feed. For another user
 * only the feed request runs, and its user also rebinds the header. onFollow toggles following
 * with an optimistic UI change, guarded by the isRest flag until a response or error handler
 * clears it; every request delivers its result on the Android main thread.
 */
package com.selvilio.mobile.activity.userprofilesettings;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alvevo.android.tutoriallibrary.TutorialManager;
import com.alvevo.lib.activity.app.CHHAppActivity;
import com.alvevo.lib.activity.invite.CHHInviteActivity;
import com.alvevo.lib.activity.userprofilesetting.CHHUserProfileSettingsController;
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
import com.selvilio.mobile.activity.selectinterview.SelectInterviewActivity;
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
 * The type argument ties the base controller's getActivity to UserProfilesSettingsActivity, so
 * handlers call screen-specific methods such as isOwner or bindAppContent without casting.
 */
@Deprecated
public class UserProfilesSettingsController extends CHHUserProfileSettingsController<UserProfilesSettingsActivity> {

    // true while a follow / unfollow request is running
    boolean isRest;

    /**
     * Page index passed to every userProfile request; the shown code never changes it, so each
     * load asks for page 0.
     */
    protected int currentPage = 0;

    /**
     * Shared REST service taken from the AppRestController singleton when the controller is built;
     * onFollow fetches the same service again into a local variable.
     */
    private AppRestService appRestService = AppRestController.getInstance().getAppRestService();

    /**
     * Analytics tracker from the application object; onFollow sends "user" category follow and
     * unfollow events through it.
     */
    final Tracker tracker;

    public UserProfilesSettingsController(UserProfilesSettingsActivity activity) {
        super(activity);
        // The application must be a SelvilioApplication, or this cast throws when the controller is
        // built.
        tracker = ((SelvilioApplication) activity.getApplication()).getTracker();
        // Turns on advertising ID collection for hits sent through this tracker, so the follow and
        // unfollow events carry it.
        tracker.enableAdvertisingIdCollection(true);
    }

    @Override
    public void onMiscellaneous() {
        // Most handlers re-read the activity from the base controller and do nothing when it is
        // null, so a callback arriving after the screen has gone is dropped.
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
        }
    }

    @Override
    public void onPosts() {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            // Opens the feed for the profile being viewed by wrapping the activity's target in a
            // User; onAppContent does the same.
            FeedActivity.startActivity(activity, new User(activity.getTarget()));
        }
    }

    @Override
    public void onFollowers() {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            // The only difference from onFollowing is the second argument, 0 here and 1 there,
            // which is what FollowActivity receives to tell the two lists apart.
            FollowActivity.startActivity(activity, 0, new User(activity.getTarget()));
        }
    }

    @Override
    public void onFollowing() {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            FollowActivity.startActivity(activity, 1, new User(activity.getTarget()));
        }
    }

    @Override
    public void onRelatedApps() {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            // Opens the app list with the fixed App.Type value from the App entity rather than
            // anything taken from the profile.
            CHHAppActivity.startActivity(activity, App.Type.SELVILIO);
        }
    }

    @Override
    public void onActivity() {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            FeedPendingActivity.startActivity(activity);
        }
    }

    @Override
    public void onInviteFriend() {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            // The invite message is a literal rather than a string resource, so it is sent in
            // English whatever the device language.
            String content = "Ask, Answer and Share with " +
                    "SELVILIO! http://invite.example/d";
            CHHInviteActivity.startActivity(activity, content, false);
        }
    }

    @Override
    public void onInviteFriendSocmed() {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            SocialInviteActivity.startActivity(activity);
        }
    }

    @Override
    public void onSettings() {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            SettingsActivity.startActivity(activity);
        }
    }

    @Override
    public void onPolicy() {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            Intent intent = new Intent(activity, WebViewActivity.class);
            // The "extra-html-type" extra tells WebViewActivity which HTML file to load: PP here
            // and ToU in onToC; the transition slides the page in from the right.
            intent.putExtra("extra-html-type", WebViewActivity.HtmlFile.PP);
            NavigationUtil.transitionRightToLeft(activity, intent);
        }
    }

    @Override
    public void onToC() {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("extra-html-type", WebViewActivity.HtmlFile.ToU);
            NavigationUtil.transitionRightToLeft(activity, intent);
        }
    }

    @Override
    public void getProfileInfo() {
        final UserProfilesSettingsActivity activity = getActivity();
        // Unlike the other handlers, this one calls the activity without a null check, so it must
        // run while the screen exists.
        if (activity.isOwner()) {
            // Shows the loading state and hides both post layouts before any request starts;
            // profileInfoCallback or onError hides the progress again.
            activity.showAppContentLoadProgress();
            activity.hideHasPostsLayout();
            activity.hideNoPostLayout();
            // get data reponse GetMe
            appRestService.getMe()
            .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(response -> setDataResponseGetMe(response))
                    .subscribe(response -> handleResponseGetMe(response),
                            throwable -> failureDataGetMe());

            // get data for displaying images
            appRestService.userProfile(activity.getTarget().getImplId(), currentPage)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> profileInfoCallback(response), throwable -> onError(throwable));
        } else {
            // For another user's profile only the feed request runs; profileInfoCallback then
            // updates the target and header from the user in that response, because getMe
            // describes only the signed-in user.
            appRestService.userProfile(activity.getTarget().getImplId(), currentPage)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> profileInfoCallback(response), throwable -> onError(throwable));
        }
    }

    @Override
    public void onResetTutorial() {
        final UserProfilesSettingsActivity activity = getActivity();

        if (activity != null) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);

            // The positive button is the only path to clearTutorialPreference; the negative button
            // has no callback, so choosing it changes nothing.
            new MaterialDialog.Builder(activity)
                    .title(R.string.rd_profile_dialog_resettutorialtitle)
                    .content(R.string.rd_profile_dialog_resettutorialcontent)
                    .positiveText(R.string.rd_profile_dialog_yes)
                    .negativeText(R.string.rd_profile_dialog_no)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // Runs on the main thread inside the dialog callback and uses the
                            // activity captured when the dialog was built.
                            TutorialManager.clearTutorialPreference(activity);
                        }})
                .show();
        }
    }

    @Override
    public void onInitialAppContent() {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);

            Intent intent = new Intent(activity, SelectInterviewActivity.class);
            // Marks the interview screen as opened from the action bar; the screen slides up from
            // the bottom.
            intent.putExtra("from-action-bar", true);
            NavigationUtil.transitionDownToUp(activity, intent, 0);
        }
    }

    @Override
    public void onAppContent() {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            FeedActivity.startActivity(activity, new User(activity.getTarget()));
        }
    }

    @Override
    public void onAppContentFirst() {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            // Reads the feed stored by profileInfoCallback; this handler and the three after it
            // map thumbnail slots to list indexes 0 to 3, and a null entry opens nothing.
            if (responsePosts.getPosts().getFeedList().get(0) != null) {
                DetailActivity.startActivity(activity, (Post) responsePosts.getPosts().getFeedList().get(0), false);
            }
        }
    }

    @Override
    public void onAppContentSecond() {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            // Second thumbnail, list index 1, using the same stored feed as onAppContentFirst.
            if (responsePosts.getPosts().getFeedList().get(1) != null) {
                DetailActivity.startActivity(activity, (Post) responsePosts.getPosts().getFeedList().get(1), false);
            }
        }
    }

    @Override
    public void onAppContentThird() {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            // Third thumbnail, list index 2.
            if (responsePosts.getPosts().getFeedList().get(2) != null) {
                DetailActivity.startActivity(activity, (Post) responsePosts.getPosts().getFeedList().get(2), false);
            }
        }
    }

    @Override
    public void onAppContentLast() {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            // Fourth thumbnail, list index 3, the last slot that profileInfoCallback binds.
            if (responsePosts.getPosts().getFeedList().get(3) != null) {
                DetailActivity.startActivity(activity, (Post) responsePosts.getPosts().getFeedList().get(3), false);
            }
        }
    }

    @Override
    public void onPersonalProfile() {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
            // Passes the activity's target user directly, where onPosts and the follow lists wrap
            // getTarget in a new User.
            PersonalProfileActivity.startActivity(activity, activity.getTargetUser());
        }
    }

    @Override
    public void onRateApp() {
        // Runs the base controller's rate behaviour first, then plays the menu sound only if the
        // activity still exists.
        super.onRateApp();

        final UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            SoundUtil.playSoundEffect(activity, R.raw.sound_menu);
        }
    }


    // get me
    final void handleResponseGetMe(Response response) {
        // Runs in subscribe after setDataResponseGetMe has already handled the same response in
        // doOnNext.
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            // A non-empty error string marks a failed getMe: the user sees a generic toast, and
            // stopRefresh is called only on the success branch.
            if (StringUtil.isNotEmpty(response.getError())) {
                Toast.makeText(activity, activity.getString(R.string.rd_publish_dialog_errormessage),
                        Toast.LENGTH_SHORT).show();
            } else {
                // On success the owner's edit-profile button is set and the pull-to-refresh
                // indicator is stopped.
                activity.setButtonEditProfile();
                activity.stopRefresh();
            }
        }
    }

    /**
     * Runs from doOnNext, which sits after observeOn, so it binds on the main thread and before
     * handleResponseGetMe sees the response.
     */
    final void setDataResponseGetMe(Response response) {
        final UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            // Uses the same error test, inverted, so only a response with an empty error binds
            // user data.
            if (!StringUtil.isNotEmpty(response.getError())) {
                activity.updateTarget(response.getUser());
                // The pending count is converted to text for the activity badge; for example, a
                // count of 5 becomes "5".
                activity.setActivityCounter(String.valueOf(response.getUser().getPendingCount()));
                activity.bindProfileSetting(response.getUser());
            }
        }
    }

    private void failureDataGetMe() {
        final UserProfilesSettingsActivity activity = getActivity();
    }

    @Override
    public void onFollow(final UserImpl user, final RelativeLayout relativeLayout, final CHHTextView chhTextView, final ImageView imageView) {
        // The owner's own profile reuses this button to open EditProfileActivity, so the follow
        // logic below applies only to other users.
        final UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            if (activity.isOwner()) {
                // Case current user.
                EditProfileActivity.startActivity(activity, activity.getTargetUser(), 3);
            } else {
                // Case other user.
                if (InternetConnectionUtil.isConnectionAvailable(activity)) {

                    // While a follow or unfollow request is in flight, taps are ignored silently.
                    // The flag is set just before a request is sent and cleared by the four
                    // response and error handlers below.
                    if (!this.isRest) {
                        final AppRestService appRestService = AppRestController.getInstance().getAppRestService();
                        // The user's current following state picks the path: someone already
                        // followed gets a confirmation dialog before the unfollow, while an
                        // unfollowed user is followed at once.
                        if (user.getImplFollowing()) {

                            new MaterialDialog.Builder(activity)
                                    .title(R.string.rd_profile_dialog_unfollowtitle)
                                    .positiveText(R.string.rd_profile_dialog_unfollowyes)
                                    .negativeText(R.string.rd_profile_dialog_unfollowcancel)
                                    .callback(new MaterialDialog.ButtonCallback() {

                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            // The flag is set only after the user confirms, so
                                            // cancelling the dialog leaves further taps allowed.
                                            isRest = true;

                                            // The analytics event goes out before the request, so
                                            // it counts attempts whatever the server answers.
                                            tracker.send(new HitBuilders.EventBuilder()
                                                    .setCategory("user")
                                                    .setAction("unfollow")
                                                    .build());

                                            SoundUtil.playSoundEffect(activity, R.raw.unlike);
                                            UiUtil.pulseAnimate(relativeLayout, activity);
                                            // The model and views are flipped before the server
                                            // replies. For example, following is true, the user
                                            // confirms, and it becomes false at once; if the
                                            // response carries an error string,
                                            // handleResponseUnFollow sets it back to true.
                                            user.setImplFollowing(false);

                                            // Clearing the selected state on all three views,
                                            // together with the follow label below, makes the
                                            // button show the not-following state.
                                            relativeLayout.setSelected(false);
                                            chhTextView.setSelected(false);
                                            imageView.setSelected(false);

                                            chhTextView.setText(activity.getResources().getString(R.string.follow_lib));

                                            // The request is bound to the activity's DESTROY
                                            // event, so its callbacks stop once the screen is
                                            // destroyed.
                                            appRestService.unfollow(user.getImplId())
                                                    .subscribeOn(Schedulers.newThread())
                                                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(response -> handleResponseUnFollow(response, user),
                                                            throwable -> handleErrorResponseUnFollow(throwable));
                                        }})
                                    .show();
                        } else {
                            // Follow needs no confirmation, so the in-flight flag is set straight
                            // away on the tap.
                            this.isRest = true;

                            tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("user")
                            .setAction("follow")
                            .build());

                            SoundUtil.playSoundEffect(activity, R.raw.like);
                            UiUtil.pulseAnimate(relativeLayout, activity);
                            // Optimistic switch to following; handleResponseFollow sets it back to
                            // false if the server returns an error string.
                            user.setImplFollowing(true);

                            // Selecting all three views, with the unfollow label below, makes the
                            // button show the following state.
                            imageView.setSelected(true);
                            chhTextView.setSelected(true);
                            relativeLayout.setSelected(true);

                            chhTextView.setText(activity.getResources().getString(R.string.unfollow_lib));

                            // Mirrors the unfollow request: it runs off the main thread, is bound
                            // to DESTROY, and delivers on the main thread.
                            appRestService.follow(user.getImplId())
                                    .subscribeOn(Schedulers.newThread())
                                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(response -> handleResponseFollow(response, user),
                                            throwable -> handleErrorResponseFollow(throwable));
                        }
                    }
                } else {
                    // With no connection only a toast appears; the following state, the views and
                    // isRest are left untouched.
                    Toast.makeText(activity, activity.getString(R.string.rd_error_toast_troubleinternetconnection),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Handles the server's answer to a follow. An error string is shown as is and the flag reverts
     * to not following; on success the state is confirmed and announced.
     */
    private void handleResponseFollow(Response response, UserImpl user) {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            if (StringUtil.isNotEmpty(response.getError())) {
                Toast.makeText(activity, response.getError(), Toast.LENGTH_SHORT).show();
                user.setImplFollowing(false);
            } else {
                user.setImplFollowing(true);
                // Local broadcast under "action-follow" with a User built from the followed user,
                // so receivers in this app can update their own lists.
                Intent intent = new Intent("action-follow");
                intent.putExtra("extra-user-profile", new User(user));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
            // Cleared on both branches so the next tap can send a new request.
            isRest = false;
            activity.stopRefresh();
        }
    }

    /**
     * Mirror of handleResponseFollow for unfollow: an error restores following to true, while
     * success confirms false and broadcasts "action-unfollow".
     */
    final void handleResponseUnFollow(Response response, UserImpl user) {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            if (StringUtil.isNotEmpty(response.getError())) {
                Toast.makeText(activity, response.getError(), Toast.LENGTH_SHORT).show();
                user.setImplFollowing(true);
            } else {
                user.setImplFollowing(false);
                Intent intent = new Intent("action-unfollow");
                intent.putExtra("extra-user-profile", new User(user));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
            // The in-flight flag is released whether the server accepted the unfollow or not.
            isRest = false;
            activity.stopRefresh();
        }
    }

    /**
     * Handles a transport or parsing failure of the follow request: the shared error handler shows
     * the message and the in-flight flag is released.
     */
    final void handleErrorResponseFollow(Throwable throwable) {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            activity.stopRefresh();
            AppRestErrorHandler.showErrorMessage(throwable, this.getContext());
            isRest = false;
        }
    }

    /**
     * Same as handleErrorResponseFollow but for unfollow; it differs only in calling the error
     * message before stopRefresh.
     */
    final void handleErrorResponseUnFollow(Throwable throwable) {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            AppRestErrorHandler.showErrorMessage(throwable, this.getContext());
            activity.stopRefresh();
            isRest = false;
        }
    }

    /**
     * The last profile feed received, assigned even when it is null; the onAppContent handlers
     * read posts from it by index.
     */
    private FeedWarper responsePosts;

    /**
     * Handles the profile feed for both owner and visitor; onError handles the failing case of the
     * same request.
     */
    final void profileInfoCallback(FeedWarper response) {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            // Progress is hidden before the null check, so the spinner goes away even when no
            // response arrived.
            activity.hideAppContentLoadProgress();
            responsePosts = response;
            if (response != null) {
                if (activity.isOwner()) {
                    // For the owner with at least one post, each block below rebinds every slot up
                    // to its own index, and the last call made wins.
                    if (response.getPosts().getFeedList() != null
                            && response.getPosts().getFeedList().size() > 0) {
                        // Repeats the size test from the enclosing if; the real condition here is
                        // that post 0 has a jingle.
                        if (response.getPosts().getFeedList().size() > 0
                                && ((Post) response.getPosts().getFeedList().get(0)).getJingle() != null) {
                            // First call, binding only slot 0. If all three posts in a three-post
                            // feed have jingles, the later blocks run and the final binding is
                            // image 0, image 1, image 2 and null.
                            activity.bindAppContent(true,
                                    ((Post) response.getPosts().getFeedList().get(0)).getJingle().getImage(),
                                    null,
                                    null,
                                    null);

                        }
                        // If post 1 has no jingle this call is skipped; with four posts, calls for
                        // slots 2 and 3 still run and bind image 0, null, image 2 and image 3.
                        if (response.getPosts().getFeedList().size() > 1
                                && ((Post) response.getPosts().getFeedList().get(1)).getJingle() != null) {
                            // This re-reads post 0's jingle and passes null for its image when
                            // post 0 has no jingle.
                            activity.bindAppContent(true,
                                    ((Post) response.getPosts().getFeedList().get(0)).getJingle() != null
                                            ? ((Post) response.getPosts().getFeedList().get(0)).getJingle().getImage() : null,
                                    ((Post) response.getPosts().getFeedList().get(1)).getJingle().getImage(),
                                    null,
                                    null);
                        }
                        // Third slot: posts 0 and 1 are re-checked for jingles so that a missing
                        // jingle becomes a null image rather than stopping the binding.
                        if (response.getPosts().getFeedList().size() > 2
                                && ((Post) response.getPosts().getFeedList().get(2)).getJingle() != null) {
                            activity.bindAppContent(true,
                                    ((Post) response.getPosts().getFeedList().get(0)).getJingle() != null
                                            ? ((Post) response.getPosts().getFeedList().get(0)).getJingle().getImage() : null,
                                    ((Post) response.getPosts().getFeedList().get(1)).getJingle() != null
                                            ? ((Post) response.getPosts().getFeedList().get(1)).getJingle().getImage() : null,
                                    ((Post) response.getPosts().getFeedList().get(2)).getJingle().getImage(),
                                    null);
                        }
                        // Fourth and last slot; posts after index 3 are never bound.
                        if (response.getPosts().getFeedList().size() > 3
                                && ((Post) response.getPosts().getFeedList().get(3)).getJingle() != null) {
                            activity.bindAppContent(true,
                                    ((Post) response.getPosts().getFeedList().get(0)).getJingle() != null
                                            ? ((Post) response.getPosts().getFeedList().get(0)).getJingle().getImage() : null,
                                    ((Post) response.getPosts().getFeedList().get(1)).getJingle() != null
                                            ? ((Post) response.getPosts().getFeedList().get(1)).getJingle().getImage() : null,
                                    ((Post) response.getPosts().getFeedList().get(2)).getJingle() != null
                                            ? ((Post) response.getPosts().getFeedList().get(2)).getJingle().getImage() : null,
                                    ((Post) response.getPosts().getFeedList().get(3)).getJingle().getImage());
                        }

                    } else {
                        // An empty or null post list binds the content area with false and no
                        // images, the same binding onError uses.
                        activity.bindAppContent(false, null, null, null, null);
                    }
                } else {
                    // Visitor case: the header is filled from this response's user, since getMe is
                    // not requested for other profiles.
                    activity.updateTarget(response.getUser());
                    activity.bindProfileSetting(response.getUser());
                }
                // The profession text is set only when it is not the empty string; otherwise the
                // current text stays.
                if (!response.getUser().getProfession().equals("")) {
                    activity.setTextInfoUser(response.getUser().getProfession());
                }
                // Refresh is stopped only when a response arrived; the null branch just shows the
                // toast.
                activity.stopRefresh();
            }
            else {
                // A null response is treated as a failure and shows the generic error message.
                Toast.makeText(activity, activity.getString(R.string.rd_publish_dialog_errormessage),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles a failed profile feed request: it stops the refresh and loading indicators and binds
     * the content area as empty before the toast.
     */
    final void onError(Throwable throwable) {
        UserProfilesSettingsActivity activity = getActivity();
        if (activity != null) {
            activity.stopRefresh();
            activity.hideAppContentLoadProgress();

            // Binds the same false, all-null state as an owner feed with no posts, so stale
            // thumbnails from an earlier load are replaced.
            activity.bindAppContent(false, null,
                    null,
                    null,
                    null);
                Toast.makeText(activity, activity.getString(R.string.rd_publish_dialog_errormessage),
                        Toast.LENGTH_SHORT).show();
        }
    }
}
