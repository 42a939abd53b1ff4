/*
 * Binds the three settings rows of SettingsActivity to its fields by id and casts each to
 * LinearLayout. reset sets the same three fields back to null, so the activity holds no view
 * references.
 */
package com.selvilio.mobile.activity.userprofilesettings.settings;

import android.view.View;

import butterknife.ButterKnife;

public class SettingsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.selvilio.mobile.activity.userprofilesettings.settings.SettingsActivity target, Object source) {
    View view;
    // findRequiredView throws if source has no view with this id. The quoted text only names the
    // field in that error message.
    view = finder.findRequiredView(source, 2131755405, "field 'settingButtonNotification'");
    target.settingButtonNotification = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, 2131755406, "field 'settingButtonLocation'");
    target.settingButtonLocation = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, 2131755407, "field 'settingButtonAccount'");
    target.settingButtonAccount = (android.widget.LinearLayout) view;
  }

  public static void reset(com.selvilio.mobile.activity.userprofilesettings.settings.SettingsActivity target) {
    target.settingButtonNotification = null;
    target.settingButtonLocation = null;
    target.settingButtonAccount = null;
  }
}
