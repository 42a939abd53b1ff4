/*
 * Provides the base invite screen with nine share rows. On create it finds the rows, sets up the
 * action bar with an up arrow and reads two optional extras. It then registers itself as the
 * controller's click target, so each row click ends in one of the onClick methods here. Those
 * methods are empty and meant to be overridden.
 */
package com.alvevo.lib.activity.socialinvite;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.alvevo.lib.R;
import com.alvevo.lib.util.NavigationUtil;
import com.alvevo.lib.util.swipeback.app.NewSwipeBackActivity;

public class CHHSocialInviteActivity<T extends CHHSocialInviteController> extends NewSwipeBackActivity<T> implements CHHSocialInviteController.OnSocialInviteClick {

    /**
     * Intent extra keys: the text to share and a flag for being launched from the action bar.
     */
    public static final String EXTRA_TEXT = "extra-text";
    public static final String EXTRA_FROM_ACTION_BAR = "extra-from-action-bar";

    /**
     * text stays null and isFromActionBar stays false when their extras are absent.
     */
    String text;
    boolean isFromActionBar;

    RelativeLayout rlInstagram;
    RelativeLayout rlTwitter;
    RelativeLayout rlFacebook;
    RelativeLayout rlViber;
    RelativeLayout rlGplus;
    RelativeLayout rlemail;
    RelativeLayout rlWhatsapp;
    RelativeLayout rlContact;
    RelativeLayout rlOtherApps;

    public static void startActivity(Activity activity) {
        // Starts this class itself rather than a subclass, with no extras set.
        Intent intent = new Intent(activity, CHHSocialInviteActivity.class);
        NavigationUtil.transitionRightToLeft(activity, intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_from_lib);

        // The controller's onPostCreate dereferences these row fields, so they must be assigned
        // before it runs.
        initView();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            inflateActionBar(actionBar);
        }

        // hasExtra is checked first, so getExtras is only read when the intent carries the key.
        if (getIntent().hasExtra(EXTRA_TEXT)) {
            text = getIntent().getExtras().getString(EXTRA_TEXT);
        }

        if (getIntent().hasExtra(EXTRA_FROM_ACTION_BAR)) {
            isFromActionBar = getIntent().getExtras().getBoolean(EXTRA_FROM_ACTION_BAR);
        }

        // The cast goes to the plain controller type whatever T is. This registration must happen
        // before any row is clicked.
        CHHSocialInviteController controller = (CHHSocialInviteController) getController();
        controller.setOnSocialInviteClick(this);
    }

    @Override
    protected String generateActionBarTitle() {
        return getString(R.string.social_invite_from_lib);
    }


    private void initView() {
        rlInstagram = (RelativeLayout) findViewById(R.id.rl_instagram_lib);
        rlTwitter = (RelativeLayout) findViewById(R.id.rl_twitter_lib);
        rlFacebook = (RelativeLayout) findViewById(R.id.rl_facebook_lib);
        rlViber = (RelativeLayout) findViewById(R.id.rl_viber_lib);
        rlGplus = (RelativeLayout) findViewById(R.id.rl_gplus_lib);
        rlemail = (RelativeLayout) findViewById(R.id.rl_email_lib);
        rlWhatsapp = (RelativeLayout) findViewById(R.id.rl_whatsapp_lib);
        rlContact = (RelativeLayout) findViewById(R.id.rl_contact_lib);
        rlOtherApps = (RelativeLayout) findViewById(R.id.rl_other_apps_lib);
    }

    protected void inflateActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // setElevation exists on the action bar only from Lollipop onward. Setting it to 0 removes
        // the bar's shadow there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;
        switch (item.getItemId()) {
            // Home closes the screen instead of navigating up a stack.
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                return true;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    @Override
    public void onClickInstagram() {

    }

    @Override
    public void onClickFacebook() {

    }

    @Override
    public void onClickTwitter() {

    }

    @Override
    public void onClickViber() {

    }

    @Override
    public void onClickWhatsapp() {

    }

    @Override
    public void onClickEmail() {

    }

    @Override
    public void onClickGplus() {

    }

    @Override
    public void onClickContact() {

    }

    @Override
    public void onClickOtherApps() {

    }
}
