package com.alvevo.android.tutoriallibrary;

import com.alvevo.android.tutoriallibrary.ui.dialog.InsideTutorialDialog;

/**
 * Marks the tutorial as seen on dismiss and stores the version that was shown.
 */
class TutorialDismissListener implements InsideTutorialDialog.OnDismissListener {
    final TutorialManager tutorialManager;

    TutorialDismissListener(TutorialManager inst) {
        tutorialManager = inst;
    }

    @Override
    public void onDismiss() {
        // After clear() the prefs manager is null, so a late dismiss writes nothing.
        if (tutorialManager.tutorialPrefsManager != null) {
            tutorialManager.tutorialPrefsManager.setTutorialShown(true);
            tutorialManager.tutorialPrefsManager.setTutorialVersion(tutorialManager.tutorialKitParser.getTutorial().getVersion());
        }
    }
}
