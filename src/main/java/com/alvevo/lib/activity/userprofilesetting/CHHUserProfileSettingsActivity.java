/*
 * Sets up the profile screen in onCreate and then waits for the controller. After finding its
 * views, it hands refresh and header events to the controller and binds every menu row's click to
 * a no-argument controller method. It then chooses the own-profile or other-profile rows, shows
 * the post-loading spinner and calls getProfileInfo. The public show, hide and bind methods are
 * the way back in: bindAppContent ends the spinner and fills the post images, bindProfileSetting
 * refreshes the header and counters, and stopRefresh ends a pull-to-refresh. All view lookups need
 * the layout to be set first, so setContentView comes before any of them.
 */
package com.alvevo.lib.activity.userprofilesetting;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.alvevo.lib.R;
import com.alvevo.lib.base.BaseSwipeBackActivity;
import com.alvevo.lib.entity.UserImpl;
import com.alvevo.lib.view.CHHProfileMenuButtonViewGroup;
import com.alvevo.lib.view.UserProfileSettingsHeaderGroup;
import com.bumptech.glide.Glide;

/**
 * A user's profile and settings menu on one scrolling screen: the header, the user's posts, and
 * rows that call the controller's actions. The owner's own profile shows the settings and invite
 * rows, another user's the personal profile row. Pull to refresh reloads the profile.
 */
public abstract class CHHUserProfileSettingsActivity<T extends CHHUserProfileSettingsController> extends BaseSwipeBackActivity<T> {

    protected UserProfileSettingsHeaderGroup userProfileSettingsHeaderLib;
    private SwipeRefreshLayout refreshLayout;
    private View appContentLayout;
    private View appContentProgress;
    private View hasPostsLayout;
    private View noPostLayout;
    private ImageView[] appContentImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_settings_lib);
        // Taken after super.onCreate, and used below as the listener of the refresh layout, the
        // header and every row.
        T controller = getController();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.user_profile_refresh_lib);
        refreshLayout.setOnRefreshListener(controller);
        userProfileSettingsHeaderLib = (UserProfileSettingsHeaderGroup) findViewById(R.id.user_profile_settings_header_lib);
        userProfileSettingsHeaderLib.setListener(controller);
        // The header is first bound to the target user so it shows before the fetched profile
        // arrives; bindProfileSetting binds it again later.
        userProfileSettingsHeaderLib.bind(getTarget());
        appContentLayout = findViewById(R.id.user_profile_settings_app_content_layout_lib);
        appContentProgress = findViewById(R.id.user_profile_settings_app_content_progress_lib);
        hasPostsLayout = findViewById(R.id.user_profile_settings_app_content_images_lib);
        noPostLayout = findViewById(R.id.user_profile_settings_no_post_lib);
        // Kept in the same order as the URLs bindAppContent receives: first, second, third, last.
        appContentImages = new ImageView[]{
                (ImageView) findViewById(R.id.user_profile_settings_app_content_images_first_lib),
                (ImageView) findViewById(R.id.user_profile_settings_app_content_images_second_lib),
                (ImageView) findViewById(R.id.user_profile_settings_app_content_images_third_lib),
                (ImageView) findViewById(R.id.user_profile_settings_app_content_images_last_lib)};
        ((CHHProfileMenuButtonViewGroup) findViewById(R.id.user_profile_settings_app_content_lib)).setMenuLabel(generateTitleAppContent());

        // Each click runs the controller method with no arguments; the clicked view is not passed
        // on.
        onClick(R.id.user_profile_settings_app_content_lib, controller::onAppContent);
        onClick(R.id.user_profile_settings_no_post_lib, controller::onInitialAppContent);
        onClick(R.id.user_profile_settings_app_content_images_first_lib, controller::onAppContentFirst);
        onClick(R.id.user_profile_settings_app_content_images_second_lib, controller::onAppContentSecond);
        onClick(R.id.user_profile_settings_app_content_images_third_lib, controller::onAppContentThird);
        onClick(R.id.user_profile_settings_app_content_images_last_lib, controller::onAppContentLast);
        onClick(R.id.user_profile_settings_activity_lib, controller::onActivity);
        onClick(R.id.user_profile_settings_feed_lib, controller::onPosts);
        onClick(R.id.user_profile_settings_followers_lib, controller::onFollowers);
        onClick(R.id.user_profile_settings_following_lib, controller::onFollowing);
        onClick(R.id.user_profile_settings_personal_profile_lib, controller::onPersonalProfile);
        onClick(R.id.user_profile_settings_invite_friends_socmed_lib, controller::onInviteFriendSocmed);
        onClick(R.id.user_profile_settings_misc_lib, controller::onMiscellaneous);
        onClick(R.id.user_profile_settings_tutorial_lib, controller::onResetTutorial);
        onClick(R.id.user_profile_settings_lib, controller::onSettings);
        onClick(R.id.user_profile_settings_our_apps_lib, controller::onRelatedApps);
        onClick(R.id.user_profile_settings_rate_app_lib, controller::onRateApp);
        onClick(R.id.user_profile_settings_toc_lib, controller::onToC);
        onClick(R.id.user_profile_settings_policy_lib, controller::onPolicy);

        UserImpl owner = getOwner();
        UserImpl target = getTarget();
        // The own-profile layout needs both users to be known and the owner's id, turned into a
        // string, to equal the target's id. In every other case, a null user included, the
        // other-profile layout is used.
        if (owner != null && target != null && String.valueOf(owner.getImplId()).equals(target.getImplId())) {
            initMyProfile();
        } else {
            initOtherProfile();
        }
        // The spinner stays until hideAppContentLoadProgress or bindAppContent runs.
        showAppContentLoadProgress();
        controller.getProfileInfo();
    }

    /**
     * Every id given must exist in the layout, or findViewById returns null and the call fails.
     */
    private void onClick(int id, Runnable action) {
        findViewById(id).setOnClickListener(view -> action.run());
    }

    /**
     * GONE rather than INVISIBLE, so a hidden row leaves no blank space in the menu.
     */
    private void setVisible(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected abstract UserImpl getTarget();

    protected abstract UserImpl getOwner();

    /**
     * Read once in onCreate for the posts row's label; override it to change the label.
     */
    protected String generateTitleAppContent() {
        return getString(R.string.posts_title_lib);
    }

    protected void initMyProfile() {
        hidePersonalProfileLayout();
        showGlobalSettingsLayout();
        showAppContentLayout();
        showAppInviteFriendLayout();
        showPostsLayout();
    }

    /**
     * Only the settings and invite rows are hidden here; the personal profile row keeps whatever
     * visibility the layout gives it unless showPersonalProfileLayout is called.
     */
    protected void initOtherProfile() {
        setVisible(R.id.user_profile_settings_lib, false);
        setVisible(R.id.user_profile_settings_invite_friends_socmed_lib, false);
        showAppContentLayout();
        showPostsLayout();
    }

    public void showPersonalProfileLayout() {
        setVisible(R.id.user_profile_settings_personal_profile_lib, true);
    }

    public void hidePersonalProfileLayout() {
        setVisible(R.id.user_profile_settings_personal_profile_lib, false);
    }

    public void showGlobalSettingsLayout() {
        setVisible(R.id.user_profile_settings_lib, true);
    }

    public void showAppContentLayout() {
        appContentLayout.setVisibility(View.VISIBLE);
    }

    public void showAppInviteFriendLayout() {
        setVisible(R.id.user_profile_settings_invite_friends_socmed_lib, true);
    }

    public void showPostsLayout() {
        setVisible(R.id.user_profile_settings_feed_lib, true);
    }

    public void hideHasPostsLayout() {
        hasPostsLayout.setVisibility(View.GONE);
    }

    public void hideNoPostLayout() {
        noPostLayout.setVisibility(View.GONE);
    }

    public void showAppContentLoadProgress() {
        appContentProgress.setVisibility(View.VISIBLE);
    }

    public void hideAppContentLoadProgress() {
        appContentProgress.setVisibility(View.GONE);
    }

    /**
     * Shows up to four post images (a null URL leaves its place empty), or the no-post row.
     */
    public void bindAppContent(boolean hasContent, String first, String second, String third, String last) {
        // Loading is over once content arrives, so the spinner goes first whatever the result.
        hideAppContentLoadProgress();
        hasPostsLayout.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        noPostLayout.setVisibility(hasContent ? View.GONE : View.VISIBLE);
        String[] urls = {first, second, third, last};
        for (int i = 0; i < urls.length; i++) {
            // INVISIBLE keeps a missing image's place, so the others stay where they are: with
            // only the first and third URLs, the second and last places stay blank and the grid
            // keeps its shape.
            appContentImages[i].setVisibility(urls[i] != null ? View.VISIBLE : View.INVISIBLE);
            if (urls[i] != null) {
                // Glide loads in the background and crops each image to fill its view; the load is
                // tied to this activity's lifecycle.
                Glide.with(this).load(urls[i]).centerCrop().into(appContentImages[i]);
            }
        }
    }

    /**
     * Called with the fetched user: it rebinds the header and puts the user's post, follower and
     * following counts on their rows.
     */
    public void bindProfileSetting(UserImpl user) {
        userProfileSettingsHeaderLib.bind(user);
        ((CHHProfileMenuButtonViewGroup) findViewById(R.id.user_profile_settings_feed_lib)).setMenuCounter(user.getImplFeedCount());
        ((CHHProfileMenuButtonViewGroup) findViewById(R.id.user_profile_settings_followers_lib)).setMenuCounter(user.getImplFollowerCount());
        ((CHHProfileMenuButtonViewGroup) findViewById(R.id.user_profile_settings_following_lib)).setMenuCounter(user.getImplFollowingCount());
    }

    /**
     * The activity row's counter is set apart from the others, as a ready-made string.
     */
    public void setActivityCounter(String counter) {
        ((CHHProfileMenuButtonViewGroup) findViewById(R.id.user_profile_settings_activity_lib)).setMenuCounter(counter);
    }

    /**
     * Nothing here ends the refresh started by a pull, so whoever handles the refresh calls this
     * when done.
     */
    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as a back press, so the screen closes the same way as with
        // the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
