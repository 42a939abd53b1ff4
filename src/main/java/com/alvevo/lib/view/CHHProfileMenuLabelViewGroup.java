/*
 * Builds a vertical, gray-backed row holding one text label from an inflated layout. The label's
 * text can come from the label XML attribute or from setMenuLabel. Properties are applied before
 * inflating, and the attribute is read only after the label view is found, since setMenuLabel
 * writes to it.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvevo.lib.R;

public class CHHProfileMenuLabelViewGroup extends LinearLayout {

    CHHTextView menuLabel;

    private AttributeSet attrs;

    public CHHProfileMenuLabelViewGroup(Context context) {
        super(context);
        init();
    }

    public CHHProfileMenuLabelViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept before init runs, because init passes it to obtainStyledAttributes; the
        // one-argument constructor leaves it null, so no label is taken from layout XML there.
        this.attrs = attrs;
        init();
    }

    public CHHProfileMenuLabelViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs = attrs;
        init();
    }

    private void init() {
        initViewProperty();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_group_profile_menu_label, this, true);

        menuLabel = (CHHTextView) findViewById(R.id.profile_menu_label_text_lib);

        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CHHProfileMenuLabelViewGroup, 0, 0);
        String menuLabelText = typedArray.getString(R.styleable.CHHProfileMenuLabelViewGroup_label);
        // Without the attribute, the label keeps the text from the inflated layout.
        if (menuLabelText != null) {
            setMenuLabel(menuLabelText);
        }
    }

    private void initViewProperty() {
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(getResources().getColor(R.color.gray_user_profile_button_background));
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setMenuLabel(String label){
        menuLabel.setText(label);
    }

}
