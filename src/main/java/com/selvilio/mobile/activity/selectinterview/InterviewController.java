/*
 * Drives a paged list of users for one interviewee type. It loads pages through subclass requests,
 * appends new users to userList, mirrors them to the local database and refreshes the adapter.
 * onCreate chooses between network and cache, and onPostCreate builds the adapter over userList.
 * Every request goes through doRest, whether it comes from pull-to-refresh, the adapter's
 * load-more or the footer check. handleResponse advances currentPage and chains the next page by
 * itself while the loading footer stays on screen.
 */
package com.selvilio.mobile.activity.selectinterview;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alvevo.lib.util.InternetConnectionUtil;
import com.alvevo.lib.view.CHHFooterLoadingViewGroup;
import com.selvilio.mobile.R;
import com.selvilio.mobile.adapter.SelectInterviewAdapter;
import com.selvilio.mobile.base.BaseActivityController;
import com.selvilio.mobile.entity.Interviewee;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.storage.database.DaoFacade;

import java.util.ArrayList;
import java.util.List;

public abstract class InterviewController<T extends InterviewActivity> extends BaseActivityController<T> implements
        SwipeRefreshLayout.OnRefreshListener, SelectInterviewAdapter.LoadMoreListener {

    protected DaoFacade daoController = DaoFacade.getInstance();
    protected List<User> userList = new ArrayList<>();
    private SelectInterviewAdapter listAdapter;
    /**
     * Page to request next: 0 means the first page, and -1 means the last page has been loaded.
     */
    private int currentPage = 0;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Pull-to-refresh is enabled only while the list sits at its very top, so a downward
            // drag in mid-list scrolls instead of refreshing.
            int firstVisibleItem = getScrollY(recyclerView);
            if (firstVisibleItem == 0) {
                ((InterviewActivity) getActivity()).selectInterviewSwipeRefresh.setEnabled(true);
            } else {
                ((InterviewActivity) getActivity()).selectInterviewSwipeRefresh.setEnabled(false);
            }
        }
    };

    public InterviewController(T activity) {
        super(activity);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Offline start falls back to the local cache instead of a request; online, the cache is
        // filled anew from the pages this screen loads.
        if (InternetConnectionUtil.isConnectionAvailable(getActivity())) {
            daoController.deleteAllIntervieweeByType(getType());
            doRest();
        } else {
            getCache();
        }
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // The adapter is built from whatever list userList refers to now, so getCache must already
        // have replaced userList before this point.
        listAdapter = new SelectInterviewAdapter(getActivity(), userList, this);
        ((InterviewActivity) getActivity()).setListAdapter(listAdapter);
    }

    @Override public void onRefresh() {
        // Resets paging so the refresh asks for the first page again; users already in userList
        // stay there, and handleResponse filters out repeats.
        currentPage = 0;
        if (InternetConnectionUtil.isConnectionAvailable(getActivity())) {
            doRest();
        } else {
            ((InterviewActivity) getActivity()).stopRefresh();
            Toast.makeText(getActivity(), ((InterviewActivity) getActivity()).getString(R.string.rd_error_toast_troubleinternetconnection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadMore() {
        doRest();
    }

    protected abstract List<Interviewee> getCacheListInterviewees();

    protected boolean isLoading;
    /**
     * The isLoading guard drops overlapping requests from refresh, load-more and the footer check;
     * it is cleared in handleResponse and when a request fails.
     */
    private synchronized void doRest() {
        if (!isLoading) {
            isLoading = true;
            getListInterviewees();
        }
    }

    protected abstract void getListInterviewees();

    protected abstract Interviewee.Type getType();

    /**
     * Replaces userList with the cached users of this screen's type; it does not notify any
     * adapter.
     */
    protected void getCache() {
        userList = daoController.getListByInterviewee(getType());
    }

    protected int getCurrentPage() {
        return currentPage;
    }

    public SelectInterviewAdapter getListAdapter() {
        return listAdapter;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    /**
     * Estimates the scroll offset as if every row had the height of the first visible child. For
     * example, first visible position 2, child height 100 and child top -30 give 30 + 200 = 230.
     * An empty list returns 0.
     */
    public int getScrollY(RecyclerView recyclerView) {
        View c = recyclerView.getChildAt(0);
        if (c == null) {
            return 0;
        }

        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisiblePosition = llm.findFirstVisibleItemPosition();
        int top = c.getTop();
        int headerHeight = 0;
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    protected void handleResponse(int lastPage, List<User> data) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Paging trace with lastPage 1: currentPage goes from 0 to 1 and reaches lastPage, so
        // load-more is turned off and currentPage is set to -1.
        if (currentPage == 0) {
            currentPage++;
        }

        if (currentPage >= lastPage) {
            listAdapter.setLoadMore(false);
            currentPage = -1;
        } else {
            listAdapter.setLoadMore(true);
            currentPage++;
        }

        // Users already in userList (by contains) are skipped, so a repeated page adds nothing;
        // only new users are appended and saved with this screen's type.
        List<Interviewee> returnList = new ArrayList<>();
        for (User user : data) {
            if (!userList.contains(user)) {
                userList.add(user);
                Interviewee i = new Interviewee();
                i.setUser(user);
                i.setType(getType());
                returnList.add(i);
            }
        }

        daoController.batchSaveOrUpdateInterviewee(returnList);
        listAdapter.notifyDataSetChanged();
        ((InterviewActivity) getActivity()).selectInterviewSwipeRefresh.setRefreshing(false);
        if (isLoading) {
            isLoading = false;
        }

        ((InterviewActivity) getActivity()).lvSelectInterview.postDelayed(() -> {
            if (currentPage != -1 && isFooterVisible(((InterviewActivity) getActivity()).lvSelectInterview)) {
                doRest();
            }
        }, 100);
    }

    /**
     * True if any laid-out child is the loading footer view.
     */
    private boolean isFooterVisible(final RecyclerView recyclerView) {
        for (int index = 0; index < recyclerView.getChildCount(); index++) {
            final View view = recyclerView.getChildAt(index);
            if (view instanceof CHHFooterLoadingViewGroup) {
                return true;
            }
        }

        return false;
    }
}
