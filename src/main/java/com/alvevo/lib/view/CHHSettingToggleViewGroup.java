/*
 * Shows a white row with an info text and a SwitchCompat, and reports user toggles through one
 * optional listener. bind must run before any toggle is reported, because it is the only place the
 * row registers itself as the switch's checked-change listener. onChanged carries no state, so the
 * listener reads the new value through getSettingToggleButton.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvevo.lib.R;

public class CHHSettingToggleViewGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    SwitchCompat settingToggleButton;
    CHHTextView settingToggleInfoTextView;

    private SettingToggleViewGroupListener settingToggleViewGroupListener;

    public CHHSettingToggleViewGroup(Context context) {
        super(context);
        init();
    }

    public CHHSettingToggleViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CHHSettingToggleViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        initViewProperty();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_group_setting_toggle_lib, this, true);
        findViews();
    }

    private void initViewProperty() {
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(getResources().getColor(android.R.color.white));
        setOrientation(LinearLayout.VERTICAL);
    }

    private void findViews(){
        settingToggleButton = (SwitchCompat) findViewById(R.id.setting_toggle_button_compat_lib);
        settingToggleInfoTextView = (CHHTextView) findViewById(R.id.setting_toggle_info_textview_lib);
    }

    public void setSettingToggleViewGroupListener(SettingToggleViewGroupListener settingToggleViewGroupListener) {
        this.settingToggleViewGroupListener = settingToggleViewGroupListener;
    }

    public void bind(String text, Boolean checked){
        settingToggleInfoTextView.setText(text);
        // Detaching the listener first keeps the programmatic setChecked below from reaching
        // onCheckedChanged and firing onChanged, so only user toggles are reported.
        settingToggleButton.setOnCheckedChangeListener(null);
        // checked must be non-null, because it is unboxed into setChecked's boolean and unboxing
        // null throws.
        setSettingToggleButtonChecked(checked);
        settingToggleButton.setOnCheckedChangeListener(this);
    }

    public void setSettingToggleButtonChecked(Boolean checked) {
        settingToggleButton.setChecked(checked);
    }

    public SwitchCompat getSettingToggleButton() {
        return settingToggleButton;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Re-applies the state the switch already has; CompoundButton.setChecked does nothing when
        // the state is unchanged, so this does not call back into this method.
        if (buttonView.isChecked()) {
            setSettingToggleButtonChecked(true);
        } else {
            setSettingToggleButtonChecked(false);
        }
        // With no listener set, toggles still change the switch but nobody is told.
        if (settingToggleViewGroupListener != null) {
            settingToggleViewGroupListener.onChanged();
        }
    }

    public interface SettingToggleViewGroupListener {
        void onChanged();
    }
}
