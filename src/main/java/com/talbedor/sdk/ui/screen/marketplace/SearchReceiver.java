/*
 * Listens for a search broadcast, compares its action with a decoded string, and starts a search
 * for the query held in an intent extra. A non-empty query clears old results and shows the
 * progress bar, then fetches page one through getItemByName in the background on AsyncTask's
 * thread pool. Failure goes to SearchErrorTask and the response to SearchSuccessTask. An empty
 * query only clears earlier results.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import java.util.concurrent.Callable;

final class SearchReceiver extends BroadcastReceiver {

    /**
     * Shared with both callback tasks, which reach the fragment's views and api through this
     * field.
     */
    final SearchFragment searchFragment;
    private static int sSwitchSeed = 0;
    private static int sSwitchState = 1;
    private static final byte[] ENCODED_KEY = {123, -57, -81, 5, 1, 16, -12, 5, -2, -16, 19, -15, -5, 16, -16, 4, 18, -5, -3, -18, -3, 17, 3, -17, 12, 6};

    SearchReceiver(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        if (action.equals(decodeString(ENCODED_KEY[4], (short) ENCODED_KEY[4], ENCODED_KEY[4] - 1).intern())) {
            sSwitchSeed = (sSwitchState + 7) % 128;
            // The extra must be present, because isEmpty is called on it without a null check.
            final String queryString = intent.getStringExtra(decodeString(ENCODED_KEY[4] - 1, (short) (ENCODED_KEY[4] - 1), ENCODED_KEY[4]).intern());
            if (!queryString.isEmpty()) {
                if (searchFragment.results.size() > 0) {
                    searchFragment.results.clear();
                }
                AsyncChain.of(searchFragment).onPreExecute(new Runnable() {
                    @Override
                    public void run() {
                        searchFragment.recyclerView.setVisibility(View.GONE);
                        searchFragment.progressBar.setVisibility(View.VISIBLE);
                        searchFragment.placeholderText.setVisibility(View.GONE);
                    }
                }).doInBackground(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        // Page 1 is the first page; SearchSuccessTask later requests further pages
                        // with the same query.
                        return searchFragment.api.getItemByName(queryString, 1);
                    }
                }).onError(new SearchErrorTask(SearchReceiver.this))
                        .onSuccess(new SearchSuccessTask(SearchReceiver.this, queryString)).executeOn(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (searchFragment.results.size() > 0) {
                sSwitchState = (sSwitchSeed + 85) % 128;
                searchFragment.results.clear();
            }
        }
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeString(int start, short length, int offset) {
        // Builds length*2+11 bytes. The first is 101 minus four times start, and each next one
        // adds one plus the table entry read from offset*12+4 onward.
        byte[] buf = new byte[length * 2 + 11];
        int value = 101 - start * 4;
        int index = offset * 12 + 4;
        int pos = 0;
        while (true) {
            buf[pos] = (byte) value;
            pos++;
            if (pos == buf.length) {
                return new String(buf, 0);
            }
            value += ENCODED_KEY[index] + 1;
            index++;
            sSwitchSeed = (sSwitchState + 1) % 128;
        }
    }
}
