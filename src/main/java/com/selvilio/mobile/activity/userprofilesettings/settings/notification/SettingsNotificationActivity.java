/*
 * Shows six push-notification toggles for the logged user and saves them once the user stops
 * changing them. onCreate binds each toggle's label and starting state from the user's setting.
 * onResume merges all six toggles' checked changes into one stream, and each burst of changes ends
 * in a single call to the controller's onChanged, which reads every toggle back. The subscription
 * lasts until the activity pauses and is rebuilt on each resume.
 */
package com.selvilio.mobile.activity.userprofilesettings.settings.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alvevo.lib.base.BaseSwipeBackActivity;
import com.alvevo.lib.util.NavigationUtil;
import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.selvilio.mobile.R;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.storage.database.SelvilioSQLiteHelper;
import com.selvilio.mobile.view.SettingToggleViewGroup;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class SettingsNotificationActivity extends BaseSwipeBackActivity<SettingsNotificationController> {

    @InjectView(R.id.setting_toggle_friend_registered)
    SettingToggleViewGroup settingToggleFriendRegistered;

    @InjectView(R.id.setting_toggle_friend_published)
    SettingToggleViewGroup settingToggleFriendPublished;

    @InjectView(R.id.setting_toggle_near_published)
    SettingToggleViewGroup settingToggleNearPublished;

    @InjectView(R.id.setting_toggle_your_subscription)
    SettingToggleViewGroup settingToggleYourSubscription;

    @InjectView(R.id.setting_toggle_someone_follows_you)
    SettingToggleViewGroup settingToggleSomeoneFollowsYou;

    @InjectView(R.id.setting_toggle_someone_likes_your_post)
    SettingToggleViewGroup settingToggleSomeoneLikesYourPost;


    public static void startActivity(Activity activity) {
        Class clazz = SettingsNotificationActivity.class;
        Intent intent = new Intent(activity, clazz);
        NavigationUtil.transitionRightToLeft(activity, intent);
    }

    @Override
    protected String generateActionBarTitle() {
        return getString(R.string.rd_title_actionbar_pushnotifications);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofilesettings_notification);
        // Views are injected after setContentView and before bind or the Rx subscriptions touch
        // them.
        ButterKnife.inject(this);
        // load data
        User mUser = getFotokuApplication().getLoggedUser();
        // With no user or no setting the toggles stay unbound, though onResume still subscribes to
        // them.
        if (mUser != null && mUser.getSetting() != null) {
            settingToggleFriendRegistered.bind(getString(R.string.rd_settings_textview_friendregistered),
                    (mUser.getSetting().getPushFriendReg() != null) ? mUser.getSetting().getPushFriendReg() : true);

            settingToggleFriendPublished.bind(getString(R.string.rd_settings_textview_friendpublished),
                    (mUser.getSetting().getPushFriendPub() != null) ? mUser.getSetting().getPushFriendPub() : true);

            settingToggleNearPublished.bind(getString(R.string.rd_settings_textview_nearpublished),
                    (mUser.getSetting().getPushNear() != null) ? mUser.getSetting().getPushNear() : true);

            settingToggleYourSubscription.bind(getString(R.string.rd_settings_textview_yoursubscription),
                    (mUser.getSetting().getPushSubscriptions() != null) ? mUser.getSetting().getPushSubscriptions() : true);

            settingToggleSomeoneFollowsYou.bind(getString(R.string.rd_settings_textview_someonefollowsyou),
                    (mUser.getSetting().getPushNewFollower() != null) ? mUser.getSetting().getPushNewFollower() : true);

            settingToggleSomeoneLikesYourPost.bind(getString(R.string.rd_settings_textview_someonelikesyourpost),
                    (mUser.getSetting().getPushLikes() != null) ? mUser.getSetting().getPushLikes() : true);

        }
    }


    /**
     * checkedChanges emits each button's current state as soon as it is subscribed, so skip(size)
     * drops those six starting values and only real user changes remain.
     */
    private void handleDebounceEvent() {
        List<Observable<Boolean>> observablesList = Arrays.asList(
                RxCompoundButton.checkedChanges(settingToggleFriendRegistered.getSettingToggleButton()),
                RxCompoundButton.checkedChanges(settingToggleFriendPublished.getSettingToggleButton()),
                RxCompoundButton.checkedChanges(settingToggleNearPublished.getSettingToggleButton()),
                RxCompoundButton.checkedChanges(settingToggleYourSubscription.getSettingToggleButton()),
                RxCompoundButton.checkedChanges(settingToggleSomeoneFollowsYou.getSettingToggleButton()),
                RxCompoundButton.checkedChanges(settingToggleSomeoneLikesYourPost.getSettingToggleButton())
        );
        // bindUntilEvent ends the stream at PAUSE. debounce waits until 500 ms pass with no new
        // change and then emits only the last value, so flipping three switches quickly sends one
        // update. observeOn brings delivery back to the main thread, because debounce emits on a
        // background scheduler and onChanged reads views.
        Observable.merge(observablesList)
                .skip(observablesList.size())
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.PAUSE))
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> getController().onChanged());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and pairs with the PAUSE unbinding, so each resume gets a fresh
        // subscription after the previous one ended at pause.
        handleDebounceEvent();
    }

    /**
     * Casts the Application object, so this depends on the app's Application class being
     * SelvilioApplication.
     */
    protected SelvilioApplication getFotokuApplication() {
        return (SelvilioApplication) getApplication();
    }

    /**
     * Reaches the database helper through the same cast application object.
     */
    protected SelvilioSQLiteHelper getFotokuSQLiteHelper() {
        return getFotokuApplication().getSelvilioSQLiteHelper();
    }
}
