/*
 * Selected-interviewees screen: the shared list screen with its own title, a tutorial overlay on
 * creation and NavigationUtil.transitionUpToDown on finish.
 */
package com.selvilio.mobile.activity.selectinterview;

import android.os.Bundle;

import com.alvevo.android.tutoriallibrary.TutorialManager;
import com.alvevo.lib.util.NavigationUtil;
import com.selvilio.mobile.R;

public class SelectInterviewActivity extends InterviewActivity<SelectInterviewController> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after the base onCreate, so the tutorial for the "create" entry of the bundled
        // tutorial file shows over an already built list.
        TutorialManager.with(this)
                .load("tutorial/tutorialkit.json", "create")
                .setTutorialBackground(R.drawable.shape_tutorial_background)
                .showTutorial();
    }

    @Override
    protected String setTitlePage() {
        return getString(R.string.rd_title_actionbar_selectinterviewee);
    }

    @Override
    public void finish() {
        super.finish();
        NavigationUtil.transitionUpToDown(this);
    }
}
