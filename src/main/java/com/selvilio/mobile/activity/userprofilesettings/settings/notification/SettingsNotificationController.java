/*
 * Saves the notification toggles. onChanged copies all six toggle states into the logged user's
 * setting, stores that user back on the application and sends the setting, including its current
 * distance, to the REST setting endpoint. settingCallback shows any error text from the response
 * as a toast.
 */
package com.selvilio.mobile.activity.userprofilesettings.settings.notification;

import android.widget.Toast;

import com.alvevo.lib.util.SoundUtil;
import com.selvilio.mobile.R;
import com.selvilio.mobile.base.BaseActivityController;
import com.selvilio.mobile.entity.Setting;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.AppRestService;
import com.selvilio.mobile.rest.app.respone.Response;
import com.selvilio.mobile.rest.app.respone.ResponseCallback;
import com.alvevo.lib.util.StringUtil;
import com.selvilio.mobile.util.Util;
import com.selvilio.mobile.view.SettingToggleViewGroup;

public class SettingsNotificationController extends BaseActivityController<SettingsNotificationActivity> implements SettingToggleViewGroup.SettingToggleViewGroupListener {
    /**
     * The super call runs before the settingCallback initializer, which needs getContext().
     */
    public SettingsNotificationController(SettingsNotificationActivity mActivity) {
        super(mActivity);
    }

    // setting callback
    private ResponseCallback<Response> settingCallback = new ResponseCallback<Response>(getContext()) {
        @Override
        public void success(Response response, retrofit.client.Response response2) {
            // Only a non-empty error string reaches the user; a success with no error is silent.
            if (StringUtil.isNotEmpty(response.getError())) {
                Toast.makeText(SettingsNotificationController.this.getContext(), response.getError(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Writes into and returns the logged user's own Setting object rather than a new one, so the
     * user already holds the new flags before setLoggedUser is called.
     */
    protected Setting getSetting() {
        Setting setting = getSelvilioApplication().getLoggedUser().getSetting();
        setting.setPushFriendPub(getActivity().settingToggleFriendPublished.getSettingToggleButton().isChecked());
        setting.setPushFriendReg(getActivity().settingToggleFriendRegistered.getSettingToggleButton().isChecked());
        setting.setPushNear(getActivity().settingToggleNearPublished.getSettingToggleButton().isChecked());
        setting.setPushSubscriptions(getActivity().settingToggleYourSubscription.getSettingToggleButton().isChecked());
        setting.setPushNewFollower(getActivity().settingToggleSomeoneFollowsYou.getSettingToggleButton().isChecked());
        setting.setPushLikes(getActivity().settingToggleSomeoneLikesYourPost.getSettingToggleButton().isChecked());
        return setting;
    }

    @Override
    public void onChanged() {
        // The sound plays on every debounced save, once per burst of toggles.
        SoundUtil.playSoundEffect(getActivity(), R.raw.sound_switch);
        final AppRestService appRestService = AppRestController.getInstance().getAppRestService();
        final Setting setting = getSetting();
        final User loggedUser = getSelvilioApplication().getLoggedUser();
        loggedUser.setSetting(setting);
        // The updated user is stored on the application before the request, so the local state
        // changes whatever the server answers.
        getSelvilioApplication().setLoggedUser(loggedUser);
        // Distance goes through unchanged from the stored setting, and each Boolean flag goes
        // through changeBooleanToString, so this call sends all six flags together with the
        // distance.
        appRestService.setting(setting.getDistance(), Util.changeBooleanToString(setting.getPushFriendReg()),
                Util.changeBooleanToString(setting.getPushFriendPub()),
                Util.changeBooleanToString(setting.getPushNear()),
                Util.changeBooleanToString(setting.getPushLikes()),
                Util.changeBooleanToString(setting.getPushNewFollower()),
                Util.changeBooleanToString(setting.getPushSubscriptions()), settingCallback);
    }
}
