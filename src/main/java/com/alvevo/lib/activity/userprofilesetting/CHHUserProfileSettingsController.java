/*
 * Abstract controller for a settings screen that receives pull-to-refresh and header-group events.
 * It implements only two actions: rating the app, which opens its store page, and refresh, which
 * reloads the profile through getProfileInfo. Every other action in the header and settings is
 * left abstract for subclasses.
 */
package com.alvevo.lib.activity.userprofilesetting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;

import com.alvevo.lib.base.NewBaseActivityController;
import com.alvevo.lib.view.UserProfileSettingsHeaderGroup;

public abstract class CHHUserProfileSettingsController<T extends CHHUserProfileSettingsActivity> extends NewBaseActivityController<T> implements SwipeRefreshLayout.OnRefreshListener, UserProfileSettingsHeaderGroup.UserProfileSettingHeaderViewGroupListener
{

    public CHHUserProfileSettingsController(T activity)
    {
        super(activity);
    }

    public void onRateApp()
    {
        T acivity = getActivity();
        if (acivity != null)
        {
            Uri uri = Uri.parse("market://details?id=" + acivity.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try
            {
                acivity.startActivity(goToMarket);
            }
            catch (ActivityNotFoundException e)
            {
                // Reached when no installed activity handles the market scheme, so the same page
                // is opened as a web URL instead.
                acivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + acivity.getPackageName())));
            }
        }
    }

    public abstract void onInviteFriend();

    public abstract void onInviteFriendSocmed();

    public abstract void onResetTutorial();

    public abstract void onToC();

    public abstract void onPolicy();

    public abstract void onRelatedApps();

    public abstract void onPersonalProfile();

    public abstract void onPosts();

    public abstract void onFollowers();

    public abstract void onFollowing();

    public abstract void onActivity();

    public abstract void getProfileInfo();

    public abstract void onInitialAppContent();

    public abstract void onAppContentFirst();

    public abstract void onAppContentSecond();

    public abstract void onAppContentThird();

    public abstract void onAppContentLast();

    public abstract void onMiscellaneous();

    public abstract void onSettings();

    public abstract void onAppContent();

    @Override
    public void onRefresh()
    {
        // A pull-to-refresh just reloads, so how the result updates the views is left to the
        // subclass's getProfileInfo.
        getProfileInfo();
    }
}
