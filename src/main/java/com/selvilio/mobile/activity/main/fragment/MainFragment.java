/*
 * Shows one post feed in a RecyclerView with pull-to-refresh, a progress bar and an empty-feed
 * placeholder. newInstance stores the feed position in the arguments and onCreate reads it back.
 * onViewCreated then sets the list's layout manager, hands refresh gestures to the controller and
 * fills the placeholder texts for that position. Callers supply a PostAdapter through
 * setListAdapter and later updateListAdapter, which switch between the loading, loaded and failed
 * view states. The injected views exist only between onCreateView and onDestroyView, so several
 * public methods check them for null first.
 */
package com.selvilio.mobile.activity.main.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alvevo.lib.helper.PreCachingWithSmoothScrollLayoutManager;
import com.alvevo.lib.listener.RecycleSwipeRefreshListener;
import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;
import com.selvilio.mobile.adapter.PostAdapter;
import com.selvilio.mobile.base.SupportBaseFragment;
import com.selvilio.mobile.entity.Post;

import java.util.List;

public class MainFragment<T extends MainFragmentController> extends SupportBaseFragment<MainFragmentController> {

    /**
     * newInstance and onCreate share this Bundle key, and both must use it for the position to
     * come back when the fragment is rebuilt from its arguments.
     */
    private static final String FRAGMENT_ARGUMENT_POSITION = "fragment-argument-position";

    @InjectView(R.id.post_list_view) protected RecyclerView postListView;
    @InjectView(R.id.oops_text_view) protected CHHTextView oopsTextView;
    @InjectView(R.id.empty_text_view) protected CHHTextView emptyTextView;
    @InjectView(R.id.no_content_button) protected CHHTextView noContentButton;
    @InjectView(R.id.empty_feed) protected RelativeLayout emptyFeed;
    @InjectView(R.id.post_swipe_refresh) protected SwipeRefreshLayout postSwipeRefresh;
    @InjectView(R.id.progress_bar_feed) ProgressBar progressBarFeed;

    /**
     * Position indicates which feed is being run by this fragment. Values:
     *   -1 -> mine
     *    0 -> around me
     *    1 -> following
     *    2 -> trending
     */
    protected int position;

    /**
     * This is created in onViewCreated and never cleared here, so getLayoutManager returns null
     * only before the first onViewCreated.
     */
    PreCachingWithSmoothScrollLayoutManager layoutManager;

    /**
     * The position travels in the arguments rather than a field, so the system restores it on
     * recreation; for example, newInstance(2) gives the trending feed.
     */
    public static MainFragment newInstance(int position) {
        MainFragment mainFragment = new MainFragment();
        Bundle propBundle = new Bundle();
        propBundle.putInt(FRAGMENT_ARGUMENT_POSITION, position);
        mainFragment.setArguments(propBundle);
        return mainFragment;
    }

    public PreCachingWithSmoothScrollLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, position keeps its default of 0 (around me); with arguments but no
        // key, the fallback is -1 (mine).
        if (getArguments() != null) {
            position = getArguments().getInt(FRAGMENT_ARGUMENT_POSITION, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // This fills the annotated fields from the just-inflated view, and every later method that
        // touches them depends on it having run.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout is vertical and not reversed, so position 0 is the top item that scrollToTop
        // aims for.
        layoutManager = new PreCachingWithSmoothScrollLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        postListView.setLayoutManager(layoutManager);
        MainFragmentController controller = getController();
        // Pull-to-refresh gestures go straight to the controller, which therefore acts as the
        // refresh listener.
        postSwipeRefresh.setOnRefreshListener(controller);
        postSwipeRefresh.setColorSchemeResources(R.color.primaryColor,
                R.color.swipeRefreshOneColor,
                R.color.swipeRefreshTwoColor,
                R.color.swipeRefreshThreeColor);
        // This needs both the position from onCreate and the injected text views, so it must come
        // after both.
        setNoMessage();
    }

    @Override
    public void onDestroyView() {
        // Nulling the view fields keeps the destroyed view tree from being held, and the methods
        // that null-check postListView or postSwipeRefresh rely on this.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    public void setListAdapter(PostAdapter listAdapter) {
        // Each call adds one more scroll listener and none is removed here, so repeated calls
        // stack listeners on the same list.
        postListView.addOnScrollListener(new RecycleSwipeRefreshListener(postSwipeRefresh));
        postListView.setAdapter(listAdapter);
        postListView.setAdapter(listAdapter);
        // An empty adapter is taken as still loading and shows the progress bar, while a non-empty
        // one shows the list.
        if (listAdapter.getItemCount() > 0) {
            finishLoadFeed();
        } else {
            startLoadFeed();
        }
    }

    /**
     * Unlike setListAdapter, an empty adapter here means the load failed and shows the
     * placeholder. The data-changed notice goes out only when there are items, and the visibility
     * change is skipped once the view is gone.
     */
    public void updateListAdapter(PostAdapter listAdapter) {
        if (listAdapter.getItemCount() > 0) {
            listAdapter.notifyDataSetChanged();
            if (postListView != null) {
                finishLoadFeed();
            }
        }  else {
            if (postListView != null) {
                failLoadFeed();
            }
        }
    }

    /**
     * startLoadFeed, finishLoadFeed and failLoadFeed set the same three views: only the progress
     * bar while loading, only the list when loaded, and the placeholder plus the list on failure.
     * None of them checks for null, so they must run while the view exists.
     */
    public void startLoadFeed() {
        emptyFeed.setVisibility(View.GONE);
        progressBarFeed.setVisibility(View.VISIBLE);
        postListView.setVisibility(View.GONE);
    }

    public void finishLoadFeed() {
        emptyFeed.setVisibility(View.GONE);
        progressBarFeed.setVisibility(View.GONE);
        postListView.setVisibility(View.VISIBLE);
    }

    public void failLoadFeed() {
        emptyFeed.setVisibility(View.VISIBLE);
        progressBarFeed.setVisibility(View.GONE);
        postListView.setVisibility(View.VISIBLE);
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * This returns null when no controller is attached, so callers must handle null as well as
     * whatever the controller returns.
     */
    public List<Post> getNextPostList(Post post) {
        MainFragmentController controller = getController();
        if (controller != null) {
            return controller.getNextList(post);
        }
        return null;
    }

    public void hideRefresh() {
        if (postSwipeRefresh != null) {
            postSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * This reports false once the view is gone, since the refresh layout is then null.
     */
    public boolean isRefreshing() {
        if (this.postSwipeRefresh != null) {
            return this.postSwipeRefresh.isRefreshing();
        }
        return false;
    }

    /**
     * Layout manager and list view are set up together in onViewCreated, but only the list view is
     * reset in onDestroyView, so both must be non-null for the list to be ready to scroll.
     */
    public void scrollToTop() {
        if (layoutManager != null && postListView != null) {
            postListView.smoothScrollToPosition(0);
        }
    }

    protected void setNoMessage() {
        // The action button shows only for around me (0) and following (1). Any position outside
        // -1 to 1, including 2, falls through to the trending texts.
        switch (this.position) {
            case -1:
                oopsTextView.setText(R.string.rd_placeholder_oops);
                emptyTextView.setText(R.string.rd_placeholder_mine);
                noContentButton.setVisibility(View.GONE);
                break;
            case 1:
                oopsTextView.setText(R.string.rd_placeholder_oops);
                emptyTextView.setText(R.string.rd_placeholder_following);
                noContentButton.setVisibility(View.VISIBLE);
                noContentButton.setText(R.string.rd_placeholder_button_following);
                noContentButton.setClickable(true);
                break;
            case 0:
                oopsTextView.setText(R.string.rd_placeholder_oops);
                emptyTextView.setText(R.string.rd_placeholder_around);
                noContentButton.setVisibility(View.VISIBLE);
                noContentButton.setText(R.string.rd_placeholder_button_around);
                noContentButton.setClickable(true);
                break;
            case 2:
            default:
                oopsTextView.setText(R.string.rd_placeholder_oops);
                emptyTextView.setText(R.string.rd_placeholder_trending);
                noContentButton.setVisibility(View.GONE);
                break;
        }
    }
}
