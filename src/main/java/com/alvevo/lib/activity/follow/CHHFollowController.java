/*
 * Pages through a user list for a CHHFollowActivity and feeds the results into one FollowAdapter.
 * onCreate seeds the list from the cache, onPostCreate attaches the adapter, and subclasses fetch
 * pages through getFollow and report back through handleResponse. The isLoadmore flag prevents
 * overlapping fetches, and currentPage tracks the next page, with -1 meaning no pages remain.
 * Search submit and close clear the list, restart from page 0 and fetch again.
 */
package com.alvevo.lib.activity.follow;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AbsListView;

import com.alvevo.lib.adapter.FollowAdapter;
import com.alvevo.lib.base.BaseRecycleAdapterWithLoadMore;
import com.alvevo.lib.base.NewBaseActivityController;
import com.alvevo.lib.entity.UserImpl;
import com.alvevo.lib.view.CHHFooterLoadingViewGroup;
import com.alvevo.lib.view.FollowViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CHHFollowController<T extends CHHFollowActivity>
        extends NewBaseActivityController<T> implements SwipeRefreshLayout.OnRefreshListener, View.OnDragListener,
        FollowViewGroup.FollowViewGroupListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener,
        BaseRecycleAdapterWithLoadMore.LoadMoreListener {


    /**
     * Next page to request; 0 means start over, and -1 means the last page has been reached.
     */
    private int currentPage = 0;
    private int type;
    private UserImpl owner;
    private FollowAdapter adapter;
    private String input;
    private List<UserImpl> userList;
    private boolean isLoadmore;

    /**
     * get follow list
     */
    protected abstract void getFollow();

    /**
     * get cached data
     *
     * @return List<UserImpl>
     */
    protected abstract List<UserImpl> getCacheFollow();


    public CHHFollowController(T o) {
        super(o);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // A null cache falls back to an empty list, so the adapter and handleResponse always get a
        // non-null list.
        userList = getCacheFollow();
        if (userList == null) {
            userList = new ArrayList<UserImpl>();
        }
        T activity = getActivity();
        if (activity != null) {
            type = activity.getType();
            owner = activity.getOwner();
            // The adapter is built only when the activity is present; onPostCreate then passes the
            // adapter to setListAdapter.
            adapter = new FollowAdapter(userList, this, type, owner, this, constructFollowState());
        }

    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();

        getActivity().setListAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        currentPage = 0;
        doRest();
        // The footer is shown even if doRest skipped the fetch because one was already running.
        getActivity().setFooterLoading(true);
    }

    protected abstract FollowViewGroup.FollowState constructFollowState();


    /**
     * Clears the busy flag, advances the page and merges new users, skipping any the list already
     * contains (by equals). Example with maxPage 3: page 0 becomes 1, then 2 with load-more on,
     * and 100 ms later doRest fetches again; that reply moves 2 to 3, and the next moves 3 to -1,
     * turning load-more off and stopping the chain. With maxPage 1 the first reply gives -1 at
     * once.
     */
    protected void handleResponse(int maxPage, List<UserImpl> userList) {
        isLoadmore = false;
        if (currentPage == 0) {
            currentPage++;
        }
        if (currentPage >= maxPage) {
            currentPage = -1;
            adapter.setLoadMore(false);
        } else {
            adapter.setLoadMore(true);
            currentPage++;
        }
        for (UserImpl user : userList) {
            if (!this.userList.contains(user)) {
                this.userList.add(user);
            }
        }
        getActivity().updateListAdapter(adapter);
        getActivity().postSwipeRefresh.setRefreshing(false);

        getActivity().userListViewLib.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentPage > 0) {
                    doRest();
                }
            }
        }, 100);

    }

    /**
     * Synchronized toggle: it starts a fetch only when none is running and pages remain. Otherwise
     * it clears the flag and stops the spinner.
     */
    private synchronized void doRest() {
        // A running fetch, or currentPage -1, falls into the else branch, so a second call cancels
        // the busy state rather than stacking requests.
        if (!isLoadmore && currentPage >= 0) {
            isLoadmore = true;
            getFollow();
        } else {
            isLoadmore = false;
            getActivity().postSwipeRefresh.setRefreshing(false);
        }
    }

    protected int getCurrentPage() {
        return currentPage;
    }

    /**
     * Emptying the list makes updateListAdapter show the empty-state panel until the new fetch
     * returns.
     */
    private void reset() {
        currentPage = 0;
        userList.clear();
        getActivity().updateListAdapter(adapter);
    }


    @Override
    public boolean onQueryTextSubmit(String s) {
        input = s;
        reset();
        getFollow();
        // Returning false lets SearchView carry out its default submit handling after the new
        // search has started.
        return false;
    }

    @Override
    public boolean onClose() {
        input = null;
        reset();
        getFollow();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    public String getInput() {
        return input;
    }

    private boolean isFooterVisible(AbsListView listView) {
        boolean visible = false;
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child instanceof CHHFooterLoadingViewGroup) {
                CHHFooterLoadingViewGroup footerLoadingViewGroup = (CHHFooterLoadingViewGroup) child;
                if (footerLoadingViewGroup.getVisibility() == View.VISIBLE) {
                    visible = true;
                    break;
                }
            }
        }
        return visible;
    }

    /**
     * The flag guards against repeated scroll-end callbacks starting a second fetch;
     * handleResponse clears it when the page arrives.
     */
    @Override
    public void onLoadMore() {
        if (!isLoadmore) {
            isLoadmore = true;
            getFollow();
        }
    }

    public FollowAdapter getAdapter() {
        return adapter;
    }
}
