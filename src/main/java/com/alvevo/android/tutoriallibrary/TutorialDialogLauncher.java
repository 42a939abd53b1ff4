package com.alvevo.android.tutoriallibrary;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alvevo.android.tutoriallibrary.ui.dialog.InsideTutorialDialog;

/**
 * Wraps one InsideTutorialDialog, reusing the one already in the fragment manager under the same
 * tag.
 */
class TutorialDialogLauncher {
    private FragmentActivity activity;
    private InsideTutorialDialog dialog;
    private String dialogTag;
    private boolean wasAlreadyShown = false;

    public TutorialDialogLauncher(FragmentActivity activity, Bundle bundle) {
        this.activity = activity;
        dialogTag = bundle.getString("type");
        dialog = (InsideTutorialDialog) activity.getSupportFragmentManager().findFragmentByTag(dialogTag);
        if (dialog == null) {
            dialog = new InsideTutorialDialog();
            dialog.setArguments(bundle);
            // Retaining the instance keeps the dialog and its settings across configuration
            // changes.
            dialog.setRetainInstance(true);
        } else {
            // An existing dialog means it is already on screen, so showDialog must not add it a
            // second time.
            wasAlreadyShown = true;
        }
    }

    public void showDialog() {
        try {
            // Showing while finishing, rotating or already added would throw or duplicate the
            // dialog, so each case is skipped.
            if (!activity.isFinishing() && !activity.isChangingConfigurations() && !dialog.isAdded() && !wasAlreadyShown) dialog.show(activity.getSupportFragmentManager().beginTransaction(), dialogTag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // On a state error the dialog is torn down rather than left half shown.
            dialog.dismissAllowingStateLoss();
        }
    }

    public void addDismissListener(InsideTutorialDialog.OnDismissListener dismissListener) {
        this.dialog.addOnDismissListener(dismissListener);
    }

    public void setIndicatorPageColor(int tutorialIndicatorPageColor) {
        dialog.setIndicatorPageColor(tutorialIndicatorPageColor);
    }

    public void setIndicatorFillColor(int tutorialIndicatorFillColor) {
        dialog.setIndicatorFillColor(tutorialIndicatorFillColor);
    }

    public void setDrawableBackground(Drawable drawableBackground) {
        dialog.setDrawableBackground(drawableBackground);
    }

    public void setHideActionButton(boolean isHideActionButton) {
        dialog.setHideActionButton(isHideActionButton);
    }
}
