/*
 * Keeps a growing item list and fetches later pages on a background thread. The paging constructor
 * takes a first PagedResponse and a PageSource; the list-only one leaves currentPage null, so
 * hasMore is false and startLoading throws IllegalStateException. A finished fetch appends to the
 * shared list on the worker thread, then posts onPageLoaded through a Handler made on the calling
 * thread, which therefore needs a Looper.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.List;

final class PageLoader<T> {
    final List<T> items;
    final PageSource<T> source;
    PagedResponse<T> currentPage;
    Thread loaderThread;

    interface OnPageLoadedListener {
        void onPageLoaded(int start, int end);
    }

    interface PageSource<T> {
        PagedResponse<T> getPage(int index);
    }

    public PageLoader(PagedResponse<T> initialPage, PageSource<T> source) {
        this.items = initialPage.getItems();
        this.source = source;
        currentPage = initialPage;
    }

    public PageLoader(List<T> items) {
        this.items = items;

        this.source = null;
        this.currentPage = null;
    }

    public final List<T> getItems() {
        return items;
    }

    /**
     * False with no page or a page size of 0, and false once the page number equals the page size;
     * page 2 with size 5 gives true.
     */
    public final boolean hasMore() {
        return currentPage != null && currentPage.getPageSize() != 0 && currentPage.getPage() != currentPage.getPageSize();
    }

    public final void startLoading(AssetAdapter adapter) {
        // The adapter is held weakly so a pending fetch does not keep it alive, and it must
        // implement OnPageLoadedListener for the cast below.
        final WeakReference<AssetAdapter> reference = new WeakReference<>(adapter);
        if (currentPage == null) {
            throw new IllegalStateException();
        } else if (loaderThread == null) {
            final Handler handler = new Handler();
            loaderThread = new Thread(new Runnable() {
                @Override
                public final void run() {
                    final int size = items.size();
                    PagedResponse<T> nextPage = source.getPage(currentPage.getPage() + 1);
                    // A null or empty page leaves both the list and currentPage unchanged and
                    // posts no callback.
                    if (nextPage != null && nextPage.getItems().size() > 0) {
                        currentPage = nextPage;
                        items.addAll(currentPage.getItems());
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (reference.get() != null) {
                                    ((OnPageLoadedListener) reference.get()).onPageLoaded(size, currentPage.getItems().size());
                                }
                            }
                        });
                    }

                    // Clearing the thread allows the next startLoading call to begin another
                    // fetch.
                    loaderThread = null;
                }
            });
            loaderThread.start();
        }
    }
}
