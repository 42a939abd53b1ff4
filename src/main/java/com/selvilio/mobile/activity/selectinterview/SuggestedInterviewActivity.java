/*
 * Suggested-interviewees screen on the shared list base, with its own title and
 * NavigationUtil.transitionLeftToRight added on finish.
 */
package com.selvilio.mobile.activity.selectinterview;

import com.alvevo.lib.util.NavigationUtil;
import com.selvilio.mobile.R;

public class SuggestedInterviewActivity extends InterviewActivity<SuggestedInterviewController> {

    @Override
    protected String setTitlePage() {
        return getString(R.string.rd_title_actionbar_suggestedpage);
    }

    @Override
    public void finish() {
        super.finish();
        NavigationUtil.transitionLeftToRight(this);
    }
}
