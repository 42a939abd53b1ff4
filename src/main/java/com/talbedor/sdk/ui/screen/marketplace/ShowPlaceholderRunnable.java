/*
 * The after step of each MoreFragment load chain: it hides the list and progress bar and shows the
 * placeholder, using views onViewCreated assigned first.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.view.View;

final class ShowPlaceholderRunnable extends AsyncChain.TaskCallback<Exception> {
    private MoreFragment owner;

    ShowPlaceholderRunnable(MoreFragment moreFragment) {
        owner = moreFragment;
    }

    @Override
    public void run() {
        owner.recyclerView.setVisibility(View.GONE);
        owner.progressBar.setVisibility(View.GONE);
        owner.placeholderText.setVisibility(View.VISIBLE);
    }
}
