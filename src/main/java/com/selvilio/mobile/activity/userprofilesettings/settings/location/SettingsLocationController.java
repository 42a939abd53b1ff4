/*
 * Reacts to the location screen's seekbar and toggle, and pushes the result to the logged user,
 * local storage, broadcast receivers and the server. A seekbar move updates the distance field and
 * the label, then falls into onChanged, the same handler the toggle calls. onChanged writes the
 * distance into the logged user's setting, broadcasts whether location is on, saves the toggle
 * state and calls the REST setting endpoint. settingCallback shows any error text the server
 * returns. Turning location off also disables the seekbar and deletes stored feed rows of type
 * AROUND.
 */
package com.selvilio.mobile.activity.userprofilesettings.settings.location;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alvevo.lib.util.SoundUtil;
import com.alvevo.lib.util.StringUtil;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.selvilio.mobile.R;
import com.selvilio.mobile.base.BaseActivityController;
import com.selvilio.mobile.entity.Feed;
import com.selvilio.mobile.entity.Setting;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.AppRestService;
import com.selvilio.mobile.rest.app.respone.Response;
import com.selvilio.mobile.rest.app.respone.ResponseCallback;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.selvilio.mobile.util.Util;
import com.selvilio.mobile.view.SettingToggleViewGroup;

import java.sql.SQLException;

public class SettingsLocationController extends BaseActivityController<SettingsLocationActivity> implements SeekBar.OnSeekBarChangeListener, SettingToggleViewGroup.SettingToggleViewGroupListener {
    /**
     * Last distance in km taken from the seekbar.
     */
    private int distance;

    /**
     * super(mActivity) runs before the settingCallback field initializer, which calls
     * getContext().
     */
    public SettingsLocationController(SettingsLocationActivity mActivity) {
        super(mActivity);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Seeds distance from the seekbar's current position, read as an index into the activity's
        // distance array.
        distance = getActivity().getArrayDistance()[getActivity().seekbarDistance.getProgress()];
    }

    /**
     * Changes and returns the logged user's own Setting object, stamping it with the last seekbar
     * distance.
     */
    private Setting getSetting() {
        Setting setting = getSelvilioApplication().getLoggedUser().getSetting();
        setting.setDistance(distance);
        return setting;
    }

    // setting callback
    private ResponseCallback<Response> settingCallback = new ResponseCallback<Response>(getContext()) {
        @Override
        public void success(Response response, retrofit.client.Response response2) {
            // Only a non-empty error string is shown; a success with no error does nothing.
            if (StringUtil.isNotEmpty(response.getError())) {
                Toast.makeText(SettingsLocationController.this.getContext(), response.getError(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // progress runs from 0 to 5 because of setMax in the activity; for example, progress 3
        // gives 100 km.
        this.distance = getActivity().getArrayDistance()[progress];
        getActivity().settingsInfoDistanceValue.setText(distance + " km");
        // change setting
        onChanged();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onChanged() {
        SoundUtil.playSoundEffect(getActivity(), R.raw.sound_switch);
        // Branches on the toggle's current state, so the toggle and the seekbar both end up here
        // with the same behaviour.
        if (getActivity().settingsToggleEnableLocation.getSettingToggleButton().isChecked()) {
            // Re-enables the seekbar, which the other branch disables.
            getActivity().seekbarDistance.setEnabled(true);
            final AppRestService appRestService = AppRestController.getInstance().getAppRestService();
            final Setting setting = getSetting();
            final User loggedUser = getSelvilioApplication().getLoggedUser();
            loggedUser.setSetting(setting);
            // broadcast location state
            Intent intent = new Intent("action-location");
            // Sent through the app-local broadcast manager, so only receivers in this process see
            // the action.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            // local
            PreferenceProvider.setEnableLocation(getActivity(), getActivity().settingsToggleEnableLocation.getSettingToggleButton().isChecked());
            getSelvilioApplication().setLoggedUser(loggedUser);
            // Sends the distance plus six push flags, each turned from a Boolean into the string
            // form this service takes.
            appRestService.setting(setting.getDistance(),
                    Util.changeBooleanToString(loggedUser.getSetting().getPushFriendReg()),
                    Util.changeBooleanToString(loggedUser.getSetting().getPushFriendPub()),
                    Util.changeBooleanToString(loggedUser.getSetting().getPushNear()),
                    Util.changeBooleanToString(loggedUser.getSetting().getPushLikes()),
                    Util.changeBooleanToString(loggedUser.getSetting().getPushNewFollower()),
                    Util.changeBooleanToString(loggedUser.getSetting().getPushSubscriptions()),
                    settingCallback);
        } else {
            getActivity().seekbarDistance.setEnabled(false);
            final AppRestService appRestService = AppRestController.getInstance().getAppRestService();
            final Setting setting = getSetting();
            final User loggedUser = getSelvilioApplication().getLoggedUser();
            loggedUser.setSetting(setting);
            // delete data
            DeleteBuilder<Feed, Long> deleteBuilder = getSelvilioApplication().getSelvilioSQLiteHelper().getFeedDao().deleteBuilder();
            try {
                // Removes only the feed rows whose type column equals AROUND; rows of any other
                // type stay.
                deleteBuilder.where().eq("type", Feed.Type.AROUND);
                deleteBuilder.delete();
            } catch (SQLException e) {
                // A database error is only printed; the broadcast, the save and the server call
                // below still run.
                e.printStackTrace();
            }
            // broadcast location state
            Intent intent = new Intent("action-no-location");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            // local
            PreferenceProvider.setEnableLocation(getActivity(), getActivity().settingsToggleEnableLocation.getSettingToggleButton().isChecked());
            getSelvilioApplication().setLoggedUser(loggedUser);
            // This call passes four push flags and no distance, unlike the one in the enabled
            // branch.
            appRestService.setting(
                    Util.changeBooleanToString(loggedUser.getSetting().getPushFriendReg()),
                    Util.changeBooleanToString(loggedUser.getSetting().getPushFriendPub()),
                    Util.changeBooleanToString(loggedUser.getSetting().getPushNear()),
                    Util.changeBooleanToString(loggedUser.getSetting().getPushSubscriptions()),
                    settingCallback);
        }
    }
}
