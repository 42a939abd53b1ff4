/*
 * Base controller for a feed screen that turns a pull-to-refresh into a fresh fetch; subclasses
 * supply the fetch and the cache lookup and may use the page counter and load-more flag.
 */
package com.alvevo.lib.activity.feed;

import android.support.v4.widget.SwipeRefreshLayout;

import com.alvevo.lib.base.BaseActivityController;

public abstract class CHHFeedController
        extends BaseActivityController<CHHFeedActivity>
        implements SwipeRefreshLayout.OnRefreshListener {
    protected boolean isLoadmore = false;
    protected int currentPage = 0;

    public CHHFeedController(CHHFeedActivity fragmentActivity) {
        super(fragmentActivity);
    }


    /**
     * get feed
     */
    public abstract void getFeed();

    /**
     * get cache data
     *
     */
    protected abstract void getCache(String id);

    @Override
    public void onRefresh() {
        // Page 0 marks a full reload, so getFeed runs from the first page.
        currentPage = 0;
        getFeed();
    }
}
