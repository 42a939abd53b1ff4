/*
 * Moves the tutorial pager forward one page with a smooth scroll when the button shows Next.
 */
package com.alvevo.android.tutoriallibrary.ui.dialog;

import android.view.View;

class NextClickListener implements View.OnClickListener {

    final InsideTutorialDialog dialog;


    NextClickListener(InsideTutorialDialog dialog1) {
        dialog = dialog1;
    }

    @Override
    public void onClick(View v) {
        // ViewPager clamps an index past the end to the last page.
        dialog.mPager.setCurrentItem(dialog.mPager.getCurrentItem() + 1, true);
    }

}
