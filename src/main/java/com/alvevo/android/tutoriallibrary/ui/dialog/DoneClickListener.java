/*
 * Click handler that the page listener puts on the action button for the last page: it closes the
 * dialog, then reports that the tutorial is finished.
 */
package com.alvevo.android.tutoriallibrary.ui.dialog;

import android.view.View;

class DoneClickListener implements View.OnClickListener {

    final InsideTutorialDialog dialog;

    DoneClickListener(InsideTutorialDialog dialog1) {
        dialog = dialog1;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dismiss callback runs before onDone; the done callback is
        // optional.
        dialog.dismiss();
        if (dialog.getOnTutorialButtonClickListener() != null) {
            dialog.onTutorialDoneClickListener.onDone();
        }
    }

}
