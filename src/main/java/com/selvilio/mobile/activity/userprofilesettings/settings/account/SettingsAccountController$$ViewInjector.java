/*
 * Attaches debounced click handlers for the delete-account and logout rows to a
 * SettingsAccountController, using the same ids as SettingsAccountActivity$$ViewInjector. reset
 * leaves the listeners in place.
 */
package com.selvilio.mobile.activity.userprofilesettings.settings.account;

import android.view.View;

import butterknife.ButterKnife;

public class SettingsAccountController$$ViewInjector {
  public static void inject(ButterKnife.Finder finder,
      final com.selvilio.mobile.activity.userprofilesettings.settings.account.SettingsAccountController target,
      Object source) {
    View view;
    // The activity sets this row to GONE, but the lookup still requires the view to exist, so the
    // listener ends up on a hidden view.
    view = finder.findRequiredView(source, 2131755401, "method 'onDeleteAccount'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onDeleteAccount();
        }
      });
    view = finder.findRequiredView(source, 2131755402, "method 'onLogout'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onLogout();
        }
      });
  }

  public static void reset(
      com.selvilio.mobile.activity.userprofilesettings.settings.account.SettingsAccountController target) {
  }
}
