/*
 * Wires the notification settings screen's six toggle rows into its activity. inject finds each
 * view by resource id, casts it to SettingToggleViewGroup and stores it in the matching field.
 * findRequiredView gets the field's description so it can name the field when a view is absent.
 * reset nulls the same six fields. The lookups search the given source, so its layout must already
 * hold these ids when inject runs.
 */
package com.selvilio.mobile.activity.userprofilesettings.settings.notification;

import android.view.View;

import butterknife.ButterKnife;

import com.selvilio.mobile.R;
import com.selvilio.mobile.view.SettingToggleViewGroup;

public class SettingsNotificationActivity$$ViewInjector
{
  /**
   * Each lookup is followed by a cast, so a view of another class under one of these ids fails at
   * the cast rather than at the lookup.
   */
  public static void inject(ButterKnife.Finder finder, final com.selvilio.mobile.activity.userprofilesettings.settings.notification.SettingsNotificationActivity target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.setting_toggle_friend_registered, "field 'settingToggleFriendRegistered'");
    target.settingToggleFriendRegistered = ((SettingToggleViewGroup)view);
    view = finder.findRequiredView(source, R.id.setting_toggle_friend_published, "field 'settingToggleFriendPublished'");
    target.settingToggleFriendPublished = ((SettingToggleViewGroup)view);
    view = finder.findRequiredView(source, R.id.setting_toggle_near_published, "field 'settingToggleNearPublished'");
    target.settingToggleNearPublished = ((SettingToggleViewGroup)view);
    view = finder.findRequiredView(source, R.id.setting_toggle_your_subscription, "field 'settingToggleYourSubscription'");
    target.settingToggleYourSubscription = ((SettingToggleViewGroup)view);
    view = finder.findRequiredView(source, R.id.setting_toggle_someone_follows_you, "field 'settingToggleSomeoneFollowsYou'");
    target.settingToggleSomeoneFollowsYou = ((SettingToggleViewGroup)view);
    view = finder.findRequiredView(source, R.id.setting_toggle_someone_likes_your_post, "field 'settingToggleSomeoneLikesYourPost'");
    target.settingToggleSomeoneLikesYourPost = ((SettingToggleViewGroup)view);
  }

  /**
   * Drops all six references, leaving the fields null until inject runs again.
   */
  public static void reset(com.selvilio.mobile.activity.userprofilesettings.settings.notification.SettingsNotificationActivity target)
  {
    target.settingToggleFriendRegistered = null;
    target.settingToggleFriendPublished = null;
    target.settingToggleNearPublished = null;
    target.settingToggleYourSubscription = null;
    target.settingToggleSomeoneFollowsYou = null;
    target.settingToggleSomeoneLikesYourPost = null;
  }
}
