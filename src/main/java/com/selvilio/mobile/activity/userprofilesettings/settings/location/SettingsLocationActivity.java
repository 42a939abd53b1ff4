/*
 * Shows the location settings screen: a toggle that turns location on or off, and a seekbar that
 * picks a search distance from six fixed kilometre steps. onCreate reads the logged user and sets
 * the toggle from the stored preference. It then snaps the saved distance to the nearest step to
 * place the seekbar and its label, and only after that hands both widgets' events to the
 * controller. The controller uses getArrayDistance to turn seekbar positions into kilometres.
 */
package com.selvilio.mobile.activity.userprofilesettings.settings.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alvevo.lib.base.BaseSwipeBackActivity;
import com.alvevo.lib.util.NavigationUtil;
import com.alvevo.lib.view.CHHTextView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.selvilio.mobile.R;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.selvilio.mobile.view.SettingToggleViewGroup;

public class SettingsLocationActivity extends BaseSwipeBackActivity<SettingsLocationController> {

    private static final int MIN_DISTANCE = 0;
    /**
     * Distances in km, where a seekbar position is an index into this array: position 0 is 5 km
     * and position 5 is 1000 km.
     */
    private static final int[] ARRAY_DISTANCE = {5, 10, 50, 100, 500, 1000};
    /**
     * This is the count of steps (6), not a distance; the seekbar max is set to one less so that
     * progress stays a valid index.
     */
    private static final int MAX_DISTANCE = ARRAY_DISTANCE.length;

    @InjectView(R.id.settings_info_distance)
    CHHTextView settingsInfoDistance;

    @InjectView(R.id.settings_info_distance_value)
    CHHTextView settingsInfoDistanceValue;

    @InjectView(R.id.seekbar_distance)
    SeekBar seekbarDistance;

    @InjectView(R.id.settings_toggle_enable_location)
    SettingToggleViewGroup settingsToggleEnableLocation;


    public static void startActivity(Activity activity) {
        Class clazz = SettingsLocationActivity.class;
        Intent intent = new Intent(activity, clazz);
        NavigationUtil.transitionRightToLeft(activity, intent);
    }

    @Override
    protected String generateActionBarTitle() {
        return getString(R.string.rd_title_actionbar_location);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofilesettings_location);
        ButterKnife.inject(this);
        // load data
        User mUser = PreferenceProvider.getLoggedUser(this);
        if (mUser != null) {
            settingsToggleEnableLocation.bind(getString(R.string.rd_settings_textview_enablelocation), PreferenceProvider.getEnableLocation(this));
            settingsToggleEnableLocation.setSettingToggleViewGroupListener(getController());
            // load distance
            seekbarDistance.setMax(MAX_DISTANCE - 1);
            if (mUser.getSetting().getDistance() != null) {
                settingsInfoDistanceValue.setText(ARRAY_DISTANCE[getPositionArrayDistance(mUser.getSetting().getDistance())] + " km");
                // Snapping a value that is already an entry returns that entry's own index, so
                // this equals the index used for the label.
                seekbarDistance.setProgress(getPositionArrayDistance(ARRAY_DISTANCE[getPositionArrayDistance(mUser.getSetting().getDistance())]));
            } else {
                // A missing distance becomes 0, which snaps to index 0, so the label reads 5 km (0
                // is nearer to 5 than to 10).
                mUser.getSetting().setDistance(0);
                settingsInfoDistanceValue.setText(ARRAY_DISTANCE[getPositionArrayDistance(mUser.getSetting().getDistance())] + " km");
                seekbarDistance.setProgress(getPositionArrayDistance(0));
            }
            // listener
            seekbarDistance.setOnSeekBarChangeListener(getController());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Returns the array itself, which the controller indexes with the seekbar progress.
     */
    public int[] getArrayDistance() {
        return ARRAY_DISTANCE;
    }

    /**
     * Returns the index of an exact match, otherwise the nearer of the two entries around
     * mDistance, with ties going to the lower one. 30 sits 20 km from both 10 and 50, so it gives
     * index 1; 800 gives index 5. Anything below 5 gives 0, and a distance above 1000 fits no pair
     * and returns -1.
     */
    public int getPositionArrayDistance(int mDistance) {
        int value = -1;
        for (int i = 0; i < ARRAY_DISTANCE.length; i++) {
            if (ARRAY_DISTANCE[i] == mDistance) {
                value = i;
                break;
            } else {
                // pick the nearer of the two entries around the distance
                if (i < ARRAY_DISTANCE.length - 1 && ARRAY_DISTANCE[i + 1] > mDistance) {
                    int bP = ARRAY_DISTANCE[i];
                    int aP = ARRAY_DISTANCE[i + 1];
                    if (Math.abs(bP - mDistance) > Math.abs(aP - mDistance))
                        value = i + 1;
                    else
                        value = i;
                    break;
                }
            }
        }
        return value;
    }
}
