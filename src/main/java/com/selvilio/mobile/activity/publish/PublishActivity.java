/*
 * Screen where the user publishes a post, built on a library publish screen whose controller does
 * the publishing work. onCreate reads the PostData passed in by startActivity and sets up the
 * Facebook callback manager, location controller and progress dialog. It then sets the Facebook
 * and Twitter share toggles from stored preferences and the logged-in user's linked accounts, and
 * hides the other share options. Lifecycle callbacks are forwarded to the location controller,
 * analytics and the controller's Twitter receiver, and the publish menu action hands off to the
 * controller's onPublish.
 */
package com.selvilio.mobile.activity.publish;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alvevo.android.tutoriallibrary.TutorialManager;
import com.alvevo.lib.activity.publish.CHHPublishActivity;
import com.alvevo.lib.controller.LocationController;
import com.alvevo.lib.util.NavigationUtil;
import com.facebook.CallbackManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.selvilio.mobile.R;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.entity.Account;
import com.selvilio.mobile.entity.PostData;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.alvevo.lib.util.SoundUtil;

public class PublishActivity extends CHHPublishActivity<PublishController>{

    private CallbackManager callbackManager;

    private ProgressDialog progressDialog;

    private LocationController locationController;

    private PostData postData;

    private User user;

    private boolean isFacebookFound;

    private boolean isPublishActionFound;

    /**
     * Stores the post under "extra-post-data", the same key onCreate reads back, so both places
     * must change together.
     */
    public static void startActivity(Activity activity, PostData postData) {
        Intent intent = new Intent(activity, PublishActivity.class);
        intent.putExtra("extra-post-data", postData);
        NavigationUtil.transitionRightToLeft(activity, intent, 0);
    }

    protected SelvilioApplication getSelvilioApplication() {
        return ((SelvilioApplication) getApplication());
    }

    @Override protected String generateActionBarTitle() {
        return getString(R.string.rd_title_actionbar_publish);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PublishController controller = getController();

        callbackManager = CallbackManager.Factory.create();

        locationController = new LocationController(this, controller);

        progressDialog = new ProgressDialog(this);

        // Relies on the intent carrying extras, as startActivity provides; a launch without extras
        // makes getExtras() return null here.
        postData = getIntent().getExtras().getParcelable("extra-post-data");

        hidePublishToggle();

        changeBackgroundColor(R.color.publishBackgroundColor);

        initData(controller);

        initTutorial();
    }

    private void initData(PublishController controller) {
        Boolean isFbShared = PreferenceProvider.getShareFbAllowed(this);
        Boolean isTwitterShared = PreferenceProvider.getShareTwitterAllowed(this);

        user = PreferenceProvider.getLoggedUser(this);

        // isFacebookFound becomes true if any account's provider equals "facebook" ignoring case,
        // and the loop stops there; for accounts [twitter, Facebook] it is set false, then true.
        // With an empty list it keeps the field default of false.
        for (Account account : user.getAccountList()) {
            if (account.getProvider().equalsIgnoreCase("facebook")) {
                isFacebookFound = true;
                break;
            }
            isFacebookFound = false;
        }

        // Facebook sharing is only touched once a preference has been stored and a Facebook
        // account exists. It is switched on only when the stored choice is true and publish
        // permission is granted; otherwise the toggle and the stored preference are both set to
        // false.
        if (isFbShared != null && isFacebookFound) {
            isPublishActionFound = controller.getFacebookController().checkActionPublishPermission();
            if (isPublishActionFound && isFbShared) {
                setFacebookShare(true);
                PreferenceProvider.setShareFbAllowed(this, true);
            } else {
                setFacebookShare(false);
                PreferenceProvider.setShareFbAllowed(this, false);
            }
        }

        // Twitter follows the stored choice directly; with no stored value the toggle keeps its
        // inherited default.
        if (isTwitterShared != null) {
            setTwitterShare(isTwitterShared);
        }

        // These six share targets are always hidden on this screen.
        showInstagramShare(false);
        showTumblrShare(false);
        showFlickrShare(false);
        showWeiboShare(false);
        showQQShare(false);
        showFoursquareShare(false);

    }

    /**
     * Indeterminate and not cancelable, so the user cannot dismiss it; it stays up until
     * dismissDialog is called.
     */
    public void showDialog() {
        progressDialog.setTitle(getString(R.string.rd_publish_dialog_processing));
        progressDialog.setMessage(getString(R.string.rd_publish_dialog_pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    private void initTutorial() {
        TutorialManager.with(this)
            .load("tutorial/tutorialkit.json", "share")
            .setTutorialBackground(R.drawable.shape_tutorial_background)
            .showTutorial();
    }

    public void dismissDialog() {
        progressDialog.dismiss();
    }

    /**
     * Start and stop reporting to analytics are paired across onStart and onStop.
     */
    @Override protected void onStart() {
        super.onStart();
        locationController.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override protected void onResume() {
        super.onResume();
        locationController.onResume();

        PublishController controller = getController();

        if (controller != null) {
            controller.getTwitterBroadcastReceiver().connect();
        }
    }

    @Override protected void onPause() {
        // Hides the keyboard using the inherited message field's window token before the screen
        // loses focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(publishMessageEdittextLib.getWindowToken(), 0);
        locationController.onPause();

        PublishController controller = getController();

        super.onPause();

        if (controller != null) {
            controller.getTwitterBroadcastReceiver().connect();
        }
    }

    @Override public void finish() {
        super.finish();
    }

    /**
     * Disconnects the controller's Twitter receiver, which onResume connects again.
     */
    @Override protected void onStop() {
        locationController.onStop();

        super.onStop();

        GoogleAnalytics.getInstance(this).reportActivityStop(this);

        PublishController controller = getController();

        if (controller != null) {
            controller.getTwitterBroadcastReceiver().disconnect();
        }
    }

    /**
     * Forwards every result to the Facebook CallbackManager so the login and share flows started
     * with it receive their outcome.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.publish, menu);

        MenuItem menuItem = menu.findItem(R.id.action_publish);
        Drawable d = menuItem.getIcon();
        // mutate() gives this icon its own drawable state, so the tint does not spread to other
        // users of the same icon resource.
        d.mutate();
        d.setColorFilter(getResources().getColor(R.color.primaryTextColor), PorterDuff.Mode.SRC_IN);
        menuItem.setIcon(d);

        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;
        switch (item.getItemId()) {
            // Going up runs onBackPressed, so it plays the same back sound as the hardware back
            // key.
            case android.R.id.home:
                onBackPressed();
                isHandled = true;
                break;

            // Publishing itself is left entirely to the controller.
            case R.id.action_publish:
                getController().onPublish();
                isHandled = true;
                break;

            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }

        return isHandled;
    }

    public PostData getPostData() {
        return postData;
    }

    public void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // The sound plays after the screen has already started finishing.
        SoundUtil.playSoundEffect(this, R.raw.sound_back);
    }

}
