/*
 * Binds the delete-account and logout rows of SettingsAccountActivity to its fields by id and
 * casts each to LinearLayout. reset nulls both fields again.
 */
package com.selvilio.mobile.activity.userprofilesettings.settings.account;

import android.view.View;

import butterknife.ButterKnife;

public class SettingsAccountActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder,
      final com.selvilio.mobile.activity.userprofilesettings.settings.account.SettingsAccountActivity target,
      Object source) {
    View view;
    // This throws if source lacks the view, so the account layout must contain the delete row even
    // though the activity hides it right after binding.
    view = finder.findRequiredView(source, 2131755401, "field 'settingButtonDeleteAccount'");
    target.settingButtonDeleteAccount = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, 2131755402, "field 'settingButtonLogout'");
    target.settingButtonLogout = (android.widget.LinearLayout) view;
  }

  public static void reset(
      com.selvilio.mobile.activity.userprofilesettings.settings.account.SettingsAccountActivity target) {
    target.settingButtonDeleteAccount = null;
    target.settingButtonLogout = null;
  }
}
