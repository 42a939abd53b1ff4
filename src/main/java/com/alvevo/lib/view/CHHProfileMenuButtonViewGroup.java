/*
 * Builds a horizontal, padded menu row with a label and a counter from an inflated layout. The
 * counter starts hidden and appears only once setMenuCounter gets text. The label can come from
 * the menu_label XML attribute or from setMenuLabel.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvevo.lib.R;

public class CHHProfileMenuButtonViewGroup extends LinearLayout {

    CHHTextView menuLabel;
    CHHTextView menuCounter;

    private AttributeSet attrs;

    public CHHProfileMenuButtonViewGroup(Context context) {
        super(context);
        init();
    }

    public CHHProfileMenuButtonViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored before init because init reads it; the one-argument constructor leaves it null,
        // so the label is not taken from layout XML there.
        this.attrs = attrs;
        init();
    }

    public CHHProfileMenuButtonViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs = attrs;
        init();
    }

    private void init() {
        initViewProperty();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_group_profile_menu_button, this, true);

        menuLabel = (CHHTextView) findViewById(R.id.profile_menu_button_label_lib);
        menuCounter = (CHHTextView) findViewById(R.id.profile_menu_button_counter_lib);

        menuCounter.setVisibility(View.GONE);

        // With attrs null, no value comes from layout XML; a missing attribute leaves the label as
        // the inflated layout defined it.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CHHProfileMenuButtonViewGroup, 0, 0);
        String menuLabelText = typedArray.getString(R.styleable.CHHProfileMenuButtonViewGroup_menu_label);
        if (menuLabelText != null) {
            setMenuLabel(menuLabelText);
        }
    }

    private void initViewProperty() {
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.drawable.selector_button_common_settings_lib);
        setOrientation(LinearLayout.HORIZONTAL);

        int paddingSmall = getResources().getDimensionPixelOffset(R.dimen.margin_small);
        setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
    }

    public void setMenuLabel(String label){
        menuLabel.setText(label);
    }

    public void setMenuCounter(String counter){
        // Null or empty input changes nothing, so a counter already shown keeps its old text and
        // stays visible; nothing in this class hides it again.
        if (counter != null && counter.length() > 0) {
            menuCounter.setVisibility(View.VISIBLE);
            menuCounter.setText(counter);
        }
    }

}
