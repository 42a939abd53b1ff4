/*
 * Shows one of four user lists chosen by the integer "extra-follow-type": 1 following, 2 people
 * who liked a post, 3 an invite screen with search, and any other value (0 by default) followers.
 * The static starters put the type, plus an optional user or post, into the intent. onCreate reads
 * these before the superclass runs, then sets the empty-state texts per type. Every resume reports
 * a screen name to analytics. The title also depends on whether the target user is the logged-in
 * owner.
 */
package com.selvilio.mobile.activity.follow;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.View;

import com.alvevo.lib.activity.follow.CHHFollowActivity;
import com.alvevo.lib.entity.UserImpl;
import com.alvevo.lib.util.NavigationUtil;
import com.alvevo.lib.util.SoundUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.socialinvite.SocialInviteActivity;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.storage.PreferenceProvider;

public class FollowActivity extends CHHFollowActivity<FollowController> {

    /**
     * Set only when the intent has "extra-post", that is from startActivityLiker with a non-null
     * post; otherwise null.
     */
    Post post;
    /**
     * Cached before super.onCreate, so it is already set for any override the superclass calls
     * during creation.
     */
    int type;

    /**
     * A null user leaves out the profile extra, so getTarget falls back to the logged-in user
     * stored in preferences.
     */
    public static void startActivity(
            Activity activity, @NonNull int type, User user) {
        Intent i = new Intent(activity, FollowActivity.class);
        i.putExtra("extra-follow-type", type);
        if (user!=null) {
            i.putExtra("extra-user-profile", user);
        }
        NavigationUtil.transitionRightToLeft(activity,i);
    }

    public static void startActivityLiker(Activity activity, Post post) {
        Intent i = new Intent(activity, FollowActivity.class);
        i.putExtra("extra-follow-type", 2);
        if (post!=null) {
            i.putExtra("extra-post", post);
        }
        NavigationUtil.transitionRightToLeft(activity,i);
    }

    /**
     * Type 3 with no user or post; it slides up instead of in from the right.
     */
    public static void startActivityInvite(Activity activity) {
        Intent i = new Intent(activity, FollowActivity.class);
        i.putExtra("extra-follow-type", 3);
        NavigationUtil.transitionDownToUp(activity,i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().hasExtra("extra-post")) {
            post = getIntent().getParcelableExtra("extra-post");
        }

        type = getType();
        super.onCreate(savedInstanceState);

        // Any value other than 1, 2 or 3 falls to the followers placeholder in the else branch.
        if (type == 1) {
            getEmptyPlaceholderButton().setVisibility(View.GONE);
            getEmptyPlaceholderText().setText(R.string.rd_placeholder_following);
        }
        else if (type == 3) {
            getEmptyFeedOopsText().setText(R.string.rd_placeholder_sorry);
            getEmptyPlaceholderButton().setVisibility(View.VISIBLE);
            getEmptyPlaceholderButton().setText(R.string.rd_placeholder_button_search);
            getEmptyPlaceholderText().setText(R.string.rd_placeholder_searchfriend);
        }
        else if (type == 2) {
            getEmptyPlaceholderButton().setVisibility(View.GONE);
            getSwipeBackLayout().setEnabled(false);
            getEmptyPlaceholderText().setText(R.string.rd_placeholder_like);
        }
        else {
            getEmptyPlaceholderButton().setVisibility(View.GONE);
            getEmptyPlaceholderText().setText(R.string.rd_placeholder_followers);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to this screen reports another screen view.
        switch (type) {
            case 1:
                sendTracker("Following Screen");
                break;
            case 2:
                sendTracker("Likes Screen");
                break;
            case 3:
                sendTracker("Add Users Screen");
                break;
            default:
                sendTracker("Followers Screen");
                break;
        }
    }

    private void sendTracker(String screenName) {
        Application application = getApplication();
        // Skips tracking when the application is not SelvilioApplication instead of failing the cast.
        if (application instanceof SelvilioApplication) {
            Tracker t = ((SelvilioApplication) application).getTracker();
            t.setScreenName(screenName);
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    protected String generateActionBarTitle() {
        String str;
        switch (type) {
            case 1:
                // Comparing ids picks the owner title when the list is about the logged-in user.
                // With no profile extra the target is the stored logged-in user, so the owner
                // wording is shown.
                str = getTarget().getImplId().equals(getOwner().getImplId()) ?
                        getString(R.string.rd_title_actionbar_ownerfollowing)
                        : getString(R.string.rd_title_actionbar_usersfollowing);
                break;
            case 2:
                str = getString(R.string.rd_title_actionbar_peoplewholikedit);
                break;
            case 3:
                str = getString(R.string.rd_title_actionbar_invite);
                break;
            default:
                // Covers type 0 and any unknown type, matching the followers placeholder chosen in
                // onCreate.
                str = getTarget().getImplId().equals(getOwner().getImplId()) ?
                        getString(R.string.rd_title_actionbar_ownerfollowers)
                        : getString(R.string.rd_title_actionbar_usersfollowers);
                break;
        }
        return str;
    }

    @Override
    protected void onPlaceholderButtonClick() {
        SocialInviteActivity.startActivity(this);
    }

    @Override
    protected int getType() {
        // A missing key gives 0, which every switch here treats as the followers list.
        return getIntent().getExtras().getInt("extra-follow-type", 0);
    }

    @Override
    public UserImpl getOwner() {
        // The owner comes from the application's logged user, while getTarget's fallback comes
        // from PreferenceProvider; the two are compared in generateActionBarTitle.
        SelvilioApplication application = ((SelvilioApplication) getApplicationContext());
        return application.getLoggedUser();
    }

    @Override
    public UserImpl getTarget() {
        // Reads the user passed to startActivity as a UserImpl; without it the list is about the
        // logged-in user.
        return getIntent().hasExtra("extra-user-profile")
                ? (UserImpl) getIntent().getExtras().getParcelable("extra-user-profile")
                : PreferenceProvider.getLoggedUser(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean isSuper =  super.onCreateOptionsMenu(menu);
        // Search opens only on the invite screen, after the superclass has built the menu.
        if (type == 3) {
            showSearch();
        }
        return isSuper;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Played after super.onBackPressed has begun closing the screen.
        SoundUtil.playSoundEffect(this, R.raw.sound_back);
    }
}
