/*
 * Attaches a click handler for each of the three settings rows to a SettingsController, using the
 * same ids as SettingsActivity$$ViewInjector, and each click calls one controller method. reset
 * clears nothing, since the controller has no view fields.
 */
package com.selvilio.mobile.activity.userprofilesettings.settings;

import android.view.View;

import butterknife.ButterKnife;

public class SettingsController$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.selvilio.mobile.activity.userprofilesettings.settings.SettingsController target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131755405, "method 'onNotification'");
    // ButterKnife's debouncing listener ignores further clicks until its posted re-enable runs, so
    // a quick double tap opens the next screen once, not twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onNotification();
        }
      });
    view = finder.findRequiredView(source, 2131755406, "method 'onLocation'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onLocation();
        }
      });
    // The account row calls setSettingButtonAccount, which opens the account screen rather than
    // setting anything.
    view = finder.findRequiredView(source, 2131755407, "method 'setSettingButtonAccount'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setSettingButtonAccount();
        }
      });
  }

  public static void reset(com.selvilio.mobile.activity.userprofilesettings.settings.SettingsController target) {
  }
}
