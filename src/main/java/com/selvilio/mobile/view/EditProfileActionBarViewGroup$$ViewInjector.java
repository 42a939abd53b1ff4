/*
 * Binds the four child views of an EditProfileActionBarViewGroup to its fields. It attaches
 * debouncing click listeners so that back calls onBackClicked, the delete icon calls
 * onDeleteClicked and the save text calls onSaveClicked. The title view is stored without a
 * handler. reset nulls the four fields.
 */
package com.selvilio.mobile.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

/**
 * Class in charge to inject the views.
 */
public class EditProfileActionBarViewGroup$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final EditProfileActionBarViewGroup target, Object source) {
        View view;
        // The back control is a FrameLayout, so the listener covers its whole area and not just an
        // icon inside it.
        view = finder.findRequiredView(source, R.id.edit_profile_action_back, "field 'editProfileActionBack' and method 'onBackClicked'");
        target.editProfileActionBack = (FrameLayout) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onBackClicked();
                    }
                }
        );
        // The title is only displayed, so it gets a direct cast and no listener.
        target.editProfileMainTitleTextView = (CHHTextView) finder.findRequiredView(source, R.id.edit_profile_main_title_text_view, "field 'editProfileMainTitleTextView'");
        // Whether the delete icon is shown is controlled by the view group; the listener is
        // attached either way.
        view = finder.findRequiredView(source, R.id.edit_profile_delete_icon, "field 'editProfileDeleteIcon' and method 'onDeleteClicked'");
        target.editProfileDeleteIcon = (ImageView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onDeleteClicked();
                    }
                }
        );
        // Save is a text view that acts as a button, and its tap goes to onSaveClicked.
        view = finder.findRequiredView(source, R.id.edit_profile_save_text_view, "field 'editProfileSaveTextView' and method 'onSaveClicked'");
        target.editProfileSaveTextView = (CHHTextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onSaveClicked();
                    }
                }
        );
    }

    /**
     * Listeners stay on the views; only the field references are released.
     */
    public static void reset(EditProfileActionBarViewGroup target) {
        target.editProfileActionBack = null;
        target.editProfileMainTitleTextView = null;
        target.editProfileDeleteIcon = null;
        target.editProfileSaveTextView = null;
    }

}
