/*
 * Wires the location settings screen's views into its activity. inject looks up four views by
 * resource id in the source, casts each one to its widget type and stores it in the matching
 * field. reset sets those same four fields back to null. Each findRequiredView call gets a
 * description of its field, which names the field if the view is missing.
 */
package com.selvilio.mobile.activity.userprofilesettings.settings.location;

import android.view.View;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;
import com.selvilio.mobile.view.SettingToggleViewGroup;

public class SettingsLocationActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final com.selvilio.mobile.activity.userprofilesettings.settings.location.SettingsLocationActivity target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.settings_info_distance, "field 'settingsInfoDistance'");
    target.settingsInfoDistance = ((CHHTextView)view);
    view = finder.findRequiredView(source, R.id.settings_info_distance_value, "field 'settingsInfoDistanceValue'");
    target.settingsInfoDistanceValue = ((CHHTextView)view);
    view = finder.findRequiredView(source, R.id.seekbar_distance, "field 'seekbarDistance'");
    target.seekbarDistance = ((SeekBar)view);
    view = finder.findRequiredView(source, R.id.settings_toggle_enable_location, "field 'settingsToggleEnableLocation'");
    target.settingsToggleEnableLocation = ((SettingToggleViewGroup)view);
  }

  /**
   * Clears every field that inject set, so the activity holds no view references afterwards.
   */
  public static void reset(com.selvilio.mobile.activity.userprofilesettings.settings.location.SettingsLocationActivity target)
  {
    target.settingsInfoDistance = null;
    target.settingsInfoDistanceValue = null;
    target.seekbarDistance = null;
    target.settingsToggleEnableLocation = null;
  }
}
