/*
 * Shows the settings menu with three rows (notifications, location and account) under a title read
 * from a string resource. startActivity opens it with a right-to-left transition, and onCreate
 * inflates the layout and then fills the row fields through ButterKnife. Clicks on the rows are
 * handled by SettingsController, which is wired to the same view ids.
 */
package com.selvilio.mobile.activity.userprofilesettings.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alvevo.lib.base.BaseSwipeBackActivity;
import com.alvevo.lib.util.NavigationUtil;
import com.selvilio.mobile.R;

public class SettingsActivity extends BaseSwipeBackActivity<SettingsController> {

    @InjectView(R.id.setting_button_notification) LinearLayout settingButtonNotification;
    @InjectView(R.id.setting_button_location) LinearLayout settingButtonLocation;
    @InjectView(R.id.setting_button_account) LinearLayout settingButtonAccount;

    public SettingsActivity() {
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        NavigationUtil.transitionRightToLeft(activity, intent);
    }

    @Override
    protected String generateActionBarTitle() {
        return getString(R.string.rd_title_actionbar_settings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofilesettings_settings);
        // This must come after setContentView, because the lookup searches the inflated layout and
        // throws when a row is missing.
        ButterKnife.inject(this);
    }
}
