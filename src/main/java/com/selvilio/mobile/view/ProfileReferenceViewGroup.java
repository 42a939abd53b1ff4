/*
 * Shows one profile reference row: the link's title next to a checkbox that mirrors its selection.
 * The checkbox is driven from two places, the link's flag in bind() and this view's setSelected(),
 * so whichever of the two runs last decides its checked state. showCheckbox switches the box
 * between visible and gone.
 */
package com.selvilio.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;
import com.selvilio.mobile.entity.Links;

public class ProfileReferenceViewGroup extends LinearLayout {

    @InjectView(R.id.cb_profile_reference)
    CheckBox cbProfileReference;
    @InjectView(R.id.tv_profile_reference)
    CHHTextView tvProfileReference;

    public ProfileReferenceViewGroup(Context context) {
        super(context);
        init();
    }

    public ProfileReferenceViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileReferenceViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_profile_reference, this, true);
        ButterKnife.inject(this);
        // Blocking descendant focus keeps the checkbox from taking focus away from the row itself.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void setSelected(boolean selected) {
        // The row's selected state is passed on to the checkbox, so selecting the row also checks
        // the box.
        super.setSelected(selected);
        setCheckboxSelected(selected);
    }

    public void bind(Links reference) {
        tvProfileReference.setText(reference.getTitle());
        // The checkbox follows the link's flag, but this view's own selected state is left
        // unchanged.
        setCheckboxSelected(reference.getIsSelected());
    }

    /**
     * Hiding uses GONE, so the title moves into the space the checkbox used.
     */
    public void showCheckbox(boolean isShown) {
        if (isShown) {
            cbProfileReference.setVisibility(VISIBLE);
        } else {
            cbProfileReference.setVisibility(GONE);
        }
    }
    private void setCheckboxSelected(boolean isSelected) {
        cbProfileReference.setChecked(isSelected);
    }
}
