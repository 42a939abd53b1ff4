/*
 * Handles clicks on the three settings rows. Each handler plays the same menu sound and then opens
 * one sub-screen (notification, location or account), passing the current activity to that
 * screen's startActivity. The views are tied to these methods by SettingsController$$ViewInjector,
 * keyed by the ids in the @OnClick annotations.
 */
package com.selvilio.mobile.activity.userprofilesettings.settings;

import butterknife.OnClick;

import com.alvevo.lib.util.SoundUtil;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.userprofilesettings.settings.account.SettingsAccountActivity;
import com.selvilio.mobile.activity.userprofilesettings.settings.location.SettingsLocationActivity;
import com.selvilio.mobile.activity.userprofilesettings.settings.notification.SettingsNotificationActivity;
import com.selvilio.mobile.base.BaseActivityController;

public class SettingsController extends BaseActivityController<SettingsActivity> {

    public SettingsController(SettingsActivity activity) {
        super(activity);

    }

    @OnClick(R.id.setting_button_notification)
    protected void onNotification() {
        SoundUtil.playSoundEffect(getActivity(), R.raw.sound_menu);
        SettingsNotificationActivity.startActivity(getActivity());
    }

    @OnClick(R.id.setting_button_location)
    protected void onLocation() {
        SoundUtil.playSoundEffect(getActivity(), R.raw.sound_menu);
        SettingsLocationActivity.startActivity(getActivity());
    }

    @OnClick(R.id.setting_button_account)
    protected void setSettingButtonAccount() {
        SoundUtil.playSoundEffect(getActivity(), R.raw.sound_menu);
        SettingsAccountActivity.startActivity(getActivity());
    }

}
