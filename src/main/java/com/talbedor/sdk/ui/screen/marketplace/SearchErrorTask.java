/*
 * Runs when the search chain reports an exception: it hides the results list and the progress bar
 * and shows the placeholder text, the same end state as an empty successful search.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.view.View;

final class SearchErrorTask extends AsyncChain.TaskCallback<Exception> {

    private SearchReceiver receiver;

    SearchErrorTask(SearchReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        // Search error
        receiver.searchFragment.recyclerView.setVisibility(View.GONE);
        receiver.searchFragment.progressBar.setVisibility(View.GONE);
        receiver.searchFragment.placeholderText.setVisibility(View.VISIBLE);
    }
}
