/*
 * Keeps the list of activity items behind ActivitiesAdapter, seeds it from cache, and pages
 * through results using currentPage. After the activity is created, it attaches the adapter and
 * calls the abstract getActivities; subclasses fetch a page and call handleResponse, which merges
 * items, sorts them newest id first, moves the page counter and asks the activity to show the list
 * or the empty state. Pull-to-refresh resets the counter and list, reaching the footer when
 * scrolling stops fetches the next page, and row taps are routed by item type.
 */
package com.alvevo.lib.activity.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

import com.alvevo.lib.adapter.ActivitiesAdapter;
import com.alvevo.lib.base.BaseRecycleAdapterWithLoadMore;
import com.alvevo.lib.base.NewBaseActivityController;
import com.alvevo.lib.callback.RecycleItemClickCallback;
import com.alvevo.lib.entity.ActivitiesImpl;
import com.alvevo.lib.util.TextViewUtil;
import com.alvevo.lib.view.ActivitiesViewGroup;
import com.alvevo.lib.view.CHHFooterLoadingViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CHHActivitiesController<T extends CHHActivitiesActivity> extends NewBaseActivityController<T> implements
        AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, View.OnDragListener,
        ActivitiesViewGroup.ActivitiesViewGroupListener, TextViewUtil.ClickSpanListener,
        RecycleItemClickCallback.OnItemClickListener, BaseRecycleAdapterWithLoadMore.LoadMoreListener {

    /**
     * Matched against getImplType() lower-cased, so these values must stay lower-case to match.
     */
    protected static final String new_user_notification = "new_friend_notification";
    protected static final String new_subscription_notification = "new_subscription";
    protected static final String new_comment_notification = "new_comment";
    protected static final String new_follower_notification = "new_follower";
    protected static final String new_post_notification = "new_post";
    protected static final String new_like_notification = "new_like";
    protected static final String answered_interview_notification = "post_answered";
    protected static final String rejected_interview_notification = "post_rejected";
    protected static final String new_comic = "new_comic";

    /**
     * Blocks a second page request while one is pending; set when a scroll triggers a load,
     * cleared in handleResponse.
     */
    private boolean isLoadMore;

    private final List<ActivitiesImpl> activitiesList = new ArrayList<>();
    /**
     * 0 means the first page is due (start or refresh), -1 means the last page was reached, other
     * values are the next page to request.
     */
    private int currentPage = 0;

    /**
     * Built over activitiesList, so list changes appear after notifyDataSetChanged.
     */
    protected final ActivitiesAdapter adapter = new ActivitiesAdapter(activitiesList, this, this, this);

    public CHHActivitiesController(T activity) {
        super(activity);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // A null cache is allowed and leaves the list empty.
        List<ActivitiesImpl> cachedActivitiesList = getCacheActivities();
        if (cachedActivitiesList != null) {
            activitiesList.addAll(cachedActivitiesList);
        }
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        T activity = getActivity();
        // With no live activity neither the adapter is set nor a fetch started.
        if (activity != null) {
            activity.setListAdapter(adapter);
            getActivities();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // When scrolling stops with the footer among the visible children, the next page
                // is requested unless a load is pending or currentPage is -1.
                for (int i = 0; i < view.getChildCount(); i++) {
                    View child = view.getChildAt(i);
                    if (child instanceof CHHFooterLoadingViewGroup) {
                        if (!isLoadMore) {
                            if (currentPage != -1) {
                                isLoadMore = true;
                                getActivities();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        T activity = getActivity();
        if (activity != null) {
            // Swipe-to-refresh is only enabled at the very top, so pulling down mid-list scrolls
            // instead of refreshing.
            int scrollY = getScrollY(view);
            if (scrollY == 0) {
                activity.postSwipeRefresh.setEnabled(true);
            } else {
                activity.postSwipeRefresh.setEnabled(false);
            }
        }
    }

    /**
     * Estimates the scroll offset assuming every row has the first visible row's height; e.g.
     * position 3, height 100, top -40 gives 40 + 300 = 340.
     */
    public int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();
        int headerHeight = 0;
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the next handleResponse treat its result as the first page.
        currentPage = 0;
        activitiesList.clear();
        adapter.notifyDataSetChanged();
        getActivities();
    }

    protected void handleResponse(int lastPage, List<ActivitiesImpl> responeList) {
        isLoadMore = false;
        // A first-page response replaces cached items and moves the counter to 1 before the
        // last-page check.
        if (currentPage == 0) {
            currentPage++;
            activitiesList.clear();
        }

        // With lastPage 3 the counter goes 0→1→2, then 3, then -1 with load-more off; with
        // lastPage 1 the first response already sets -1.
        if (currentPage >= lastPage) {
            // no more feeds
            currentPage = -1;
            adapter.setLoadMore(false);
        } else {
            // loadmore
            adapter.setLoadMore(true);
            currentPage++;
        }

        for (ActivitiesImpl post : responeList) {
            // Duplicates are found with contains, so equality of ActivitiesImpl decides what
            // counts as new; new items are marked unread and added at the front.
            if (!activitiesList.contains(post)) {
                post.setImplUUnread(1);
                activitiesList.add(0, post);
            }
        }

        // Sorting after insertion sets the final order, whatever position items were added at.
        sortByDate(activitiesList);
        T activity = getActivity();
        if (activity != null) {
            activity.updateListAdapter(adapter);
            activity.postSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Subclasses fetch the page from getCurrentPage and pass the result to handleResponse.
     */
    protected abstract void getActivities();

    protected abstract List<ActivitiesImpl> getCacheActivities();

    protected int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        // A position past the adapter's count only refreshes the adapter.
        if (adapter.getItemCount() > position) {
            ActivitiesImpl activity = adapter.getItem(position);
            switch (activity.getImplType().toLowerCase()) {
                case new_post_notification:
                    onNewPost(activity.getImplFeedId());
                    break;
                case new_comment_notification:
                    onComment(activity.getImplFeedId());
                    break;
                case new_like_notification:
                case answered_interview_notification:
                    onDetail(activity.getImplFeedId());
                    break;
                // Rejected items are matched but do nothing; unknown types fall through the switch
                // with no action.
                case rejected_interview_notification:
                    break;
                case new_user_notification:
                case new_follower_notification:
                case new_subscription_notification:
                    onProfile(activity.getImplUserId());
                    break;
                case new_comic:
                    onDetail(activity.getImplFeedId());
                    break;
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Orders by getImplId compared as Long, largest first: ids 5, 12, 7 become 12, 7, 5.
     */
    public void sortByDate(List<ActivitiesImpl> activitiesList) {
        Collections.sort(activitiesList, (lhs, rhs) -> Long.valueOf(rhs.getImplId()).compareTo(Long.valueOf(lhs.getImplId())));
    }

}
