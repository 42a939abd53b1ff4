/*
 * Abstract controller for the profile settings list: it receives adapter events as a
 * UserProfileListener and must supply getProfileInfo.
 */
package com.alvevo.lib.activity.userprofilesetting;

import com.alvevo.lib.base.NewBaseActivityController;

public abstract class CHHNewUserProfileSettingActivityController<T extends CHHNewUserProfileSettingActivity> extends NewBaseActivityController<T> implements NewUserProfileAdapter.UserProfileListener {

    public CHHNewUserProfileSettingActivityController(T activity) {
        super(activity);
    }


    /**
     * Called once from the activity's onCreate and again on each pull-to-refresh.
     */
    protected abstract void getProfileInfo();


}
