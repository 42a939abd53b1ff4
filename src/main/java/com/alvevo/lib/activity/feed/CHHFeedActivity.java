/*
 * Sets up a feed screen: onCreate inflates the feed layout, looks up the refresh container,
 * background and list view, and hands pull-to-refresh gestures to the controller supplied by the
 * base activity.
 */
package com.alvevo.lib.activity.feed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.RelativeLayout;

import com.alvevo.lib.R;
import com.alvevo.lib.base.BaseActivity;
import com.alvevo.lib.view.CHHListView;

public abstract class CHHFeedActivity<T extends CHHFeedController> extends BaseActivity<T> {

    SwipeRefreshLayout postSwipeRefresh;
    RelativeLayout feedBackground;
    CHHListView feedListViewLib;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_lib);
        initView();
    }

    private void initView() {
        postSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.post_swipe_refresh);
        feedBackground = (RelativeLayout) findViewById(R.id.feed_background);
        feedListViewLib = (CHHListView) findViewById(R.id.feed_list_view_lib);
        // The controller type is bound to CHHFeedController, a
        // SwipeRefreshLayout.OnRefreshListener, so each pull resets it to page 0 and fetches
        // again.
        postSwipeRefresh.setOnRefreshListener(getController());
    }
}
