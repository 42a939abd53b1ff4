/*
 * Shows the account settings screen, with a logout row and a delete-account row that is hidden as
 * soon as the view is built. startActivity opens it with a right-to-left transition, and onCreate
 * inflates and binds the layout. onStart and onStop report the screen's visible span to Google
 * Analytics. Clicks on the rows are handled by SettingsAccountController.
 */
package com.selvilio.mobile.activity.userprofilesettings.settings.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alvevo.lib.base.BaseSwipeBackActivity;
import com.alvevo.lib.util.NavigationUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.selvilio.mobile.R;

public class SettingsAccountActivity extends BaseSwipeBackActivity<SettingsAccountController> {

    @InjectView(R.id.setting_button_delete_account)LinearLayout settingButtonDeleteAccount;
    @InjectView(R.id.setting_button_logout) LinearLayout settingButtonLogout;

    public SettingsAccountActivity() {
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SettingsAccountActivity.class);
        NavigationUtil.transitionRightToLeft(activity, intent);
    }

    @Override
    protected String generateActionBarTitle() {
        return getString(R.string.rd_title_actionbar_account);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofilesettings_account);
        ButterKnife.inject(this);

        // This runs after inject, so the field is already set. GONE, unlike INVISIBLE, also leaves
        // no empty gap where the row was.
        settingButtonDeleteAccount.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start report here is paired with the reportActivityStop in onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
