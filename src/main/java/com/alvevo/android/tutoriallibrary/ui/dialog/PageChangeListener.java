/*
 * Keeps the action button's label and click handler in step with the pager position, switching
 * between the dialog's shared next and done listeners.
 */
package com.alvevo.android.tutoriallibrary.ui.dialog;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final InsideTutorialDialog dialog;

    PageChangeListener(InsideTutorialDialog dialog1) {
        dialog = dialog1;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the leftmost visible page. With 3 pages only position 2 equals count - 1, so
        // swiping back from the last page restores Next.
        if (dialog.adapter.getCount() - 1 == position) {
            dialog.btnAction.setText("Done");
            dialog.btnAction.setOnClickListener(dialog.doneListener);
        } else {
            dialog.btnAction.setText("Next");
            dialog.btnAction.setOnClickListener(dialog.nextListener);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
