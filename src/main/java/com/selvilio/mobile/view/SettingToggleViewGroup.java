/*
 * A settings row with a label and a switch that reports every change of the switch to an optional
 * listener. init inflates the layout, binds the views and registers the row itself as the switch's
 * checked-change listener. bind sets the label and the switch state.
 */
package com.selvilio.mobile.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

public class SettingToggleViewGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    @InjectView(R.id.setting_toggle_info_text_view)
    CHHTextView settingToggleInfoTextView;
    @InjectView(R.id.setting_toggle_button)
    SwitchCompat settingToggleButton;

    /**
     * Optional; when null, switch changes are not reported.
     */
    private SettingToggleViewGroupListener settingToggleViewGroupListener;

    public SettingToggleViewGroup(Context context) {
        super(context);

        init();
    }

    public SettingToggleViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SettingToggleViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.view_group_setting_toggle, this, true);

        ButterKnife.inject(this);

        // Registering here means programmatic changes through bind also reach onCheckedChanged.
        settingToggleButton.setOnCheckedChangeListener(this);
    }

    public void setSettingToggleViewGroupListener(SettingToggleViewGroupListener settingToggleViewGroupListener) {
        this.settingToggleViewGroupListener = settingToggleViewGroupListener;
    }

    /**
     * state is unboxed by setChecked, so a null Boolean throws NullPointerException. When the
     * value differs from the current one, a listener already set is notified.
     */
    public void bind(String infoString, Boolean state) {
        this.settingToggleInfoTextView.setText(infoString);
        setSettingToggleButtonChecked(state);
    }

    public void setSettingToggleButtonChecked(Boolean status) {
        settingToggleButton.setChecked(status);
    }

    public SwitchCompat getSettingToggleButton() {
        return settingToggleButton;
    }

    /**
     * Writes back the switch's own value. setChecked with an unchanged value does not notify
     * again, so this does not loop. The listener then gets onChanged with no value and must read
     * the switch itself.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isChecked()) {
            setSettingToggleButtonChecked(true);
        } else {
            setSettingToggleButtonChecked(false);
        }

        if (settingToggleViewGroupListener != null) {
            settingToggleViewGroupListener.onChanged();
        }
    }

    /**
     * Change callback with no arguments; implementations query
     * getSettingToggleButton().isChecked() for the new state.
     */
    public interface SettingToggleViewGroupListener {
        void onChanged();
    }
}
