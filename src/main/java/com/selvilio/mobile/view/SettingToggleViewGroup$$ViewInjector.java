/*
 * Assigns the toggle row's info text view and switch by id; reset clears both fields.
 */
package com.selvilio.mobile.view;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.ButterKnife;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

public class SettingToggleViewGroup$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SettingToggleViewGroup target, Object source) {
    View view;
    // A required lookup that fails, naming the field, when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.setting_toggle_info_text_view, "field 'settingToggleInfoTextView'");
    target.settingToggleInfoTextView = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.setting_toggle_button, "field 'settingToggleButton'");
    target.settingToggleButton = (SwitchCompat) view;
  }

  public static void reset(SettingToggleViewGroup target) {
    target.settingToggleInfoTextView = null;
    target.settingToggleButton = null;
  }
}
