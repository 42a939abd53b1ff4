/*
 * An action bar for profile editing with a back control, a title, a delete icon and a save text.
 * show and hide methods toggle the two buttons between VISIBLE and GONE. Each click is forwarded
 * to a single OnEditProfileListener, which must be set through setOnDeleOnEditProfileListener
 * before any button is tapped, because the handlers call it without a null check.
 */
package com.selvilio.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

public class EditProfileActionBarViewGroup extends FrameLayout {

    /**
     * Holds the only receiver of button clicks; it is null until set.
     */
    OnEditProfileListener onEditProfileListener;
    @InjectView(R.id.edit_profile_action_back)
    FrameLayout editProfileActionBack;
    @InjectView(R.id.edit_profile_main_title_text_view)
    CHHTextView editProfileMainTitleTextView;
    @InjectView(R.id.edit_profile_delete_icon)
    ImageView editProfileDeleteIcon;
    @InjectView(R.id.edit_profile_save_text_view)
    CHHTextView editProfileSaveTextView;

    public EditProfileActionBarViewGroup(Context context) {
        super(context);
        init();
    }

    public EditProfileActionBarViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditProfileActionBarViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_edit_profile_action_bar, this, true);
        ButterKnife.inject(this);
    }

    /**
     * Replaces the title text each time it is called.
     */
    public void setTitle(String title) {
        this.editProfileMainTitleTextView.setText(title);
    }

    /**
     * Makes the save button visible again after hideSaveButton.
     */
    public void showSaveButton() {
        this.editProfileSaveTextView.setVisibility(VISIBLE);
    }

    /**
     * GONE also frees the button's layout space, not just its pixels.
     */
    public void hideSaveButton() {
        this.editProfileSaveTextView.setVisibility(GONE);
    }

    /**
     * Delete visibility is toggled independently of save visibility.
     */
    public void showDeleteButton() { this.editProfileDeleteIcon.setVisibility(VISIBLE); }

    /**
     * GONE also frees the delete icon's layout space, not just its pixels.
     */
    public void hideDeleteButton() { this.editProfileDeleteIcon.setVisibility(GONE); }

    /**
     * A click with no listener set throws a NullPointerException.
     */
    @OnClick(R.id.edit_profile_save_text_view)
    protected void onSaveClicked() {
        onEditProfileListener.onSaveClick();
    }

    @OnClick(R.id.edit_profile_delete_icon)
    protected void onDeleteClicked() {
        onEditProfileListener.onDeleteClick();
    }

    @OnClick(R.id.edit_profile_action_back)
    protected void onBackClicked() {
        onEditProfileListener.onBackClick();
    }

    /**
     * Replaces any earlier listener; passing null makes later clicks throw.
     */
    public void setOnDeleOnEditProfileListener(OnEditProfileListener onEditProfileListener) {
        this.onEditProfileListener = onEditProfileListener;
    }

    /**
     * Listener that receives the action bar's button clicks.
     */
    public interface OnEditProfileListener {

        /**
         * Called from onDeleteClicked; the delete icon only receives taps while showDeleteButton
         * has made it visible.
         */
        public void onDeleteClick();

        /**
         * Called from onSaveClicked when the save text is tapped.
         */
        public void onSaveClick();

        /**
         * Called when the back control is tapped; going back is left to the implementer.
         */
        public void onBackClick();

    }

}
