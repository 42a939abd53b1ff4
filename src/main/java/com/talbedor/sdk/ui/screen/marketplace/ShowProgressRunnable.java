/*
 * The before step of each MoreFragment load chain: it shows only the progress bar, hiding the list
 * and placeholder until a result callback changes them.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.view.View;

final class ShowProgressRunnable implements Runnable {
    private MoreFragment owner;

    ShowProgressRunnable(MoreFragment moreFragment) {
        owner = moreFragment;
    }

    @Override
    public void run() {
        owner.recyclerView.setVisibility(View.GONE);
        owner.progressBar.setVisibility(View.VISIBLE);
        owner.placeholderText.setVisibility(View.GONE);
    }
}
