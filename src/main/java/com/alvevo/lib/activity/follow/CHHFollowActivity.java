/*
 * Shows a paged list of users in a RecyclerView with pull-to-refresh, a loading spinner, an
 * empty-state panel and a search field in the action bar. onCreate inflates and binds the views,
 * then registers the controller as refresh, drag, search-query and search-close listener and
 * starts the first getFollow. The controller drives what is shown by calling setListAdapter,
 * updateListAdapter, hideRefresh and the footer and progress toggles. Subclasses supply the owner,
 * target, page type and the placeholder button action. The page type also picks the exit animation
 * in finish.
 */
package com.alvevo.lib.activity.follow;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alvevo.lib.R;
import com.alvevo.lib.adapter.FollowAdapter;
import com.alvevo.lib.entity.UserImpl;
import com.alvevo.lib.listener.RecycleSwipeRefreshListener;
import com.alvevo.lib.util.NavigationUtil;
import com.alvevo.lib.util.TypefacePool;
import com.alvevo.lib.util.swipeback.app.NewSwipeBackActivity;
import com.alvevo.lib.view.CHHFooterLoadingViewGroup;
import com.alvevo.lib.view.CHHTextView;

public abstract class CHHFollowActivity<T extends CHHFollowController> extends NewSwipeBackActivity<T> {

    /**
     * Page types returned by getType; only INVITE changes behaviour here, choosing a different
     * exit transition.
     */
    public static final int FOLLOWER = 0;
    public static final int FOLLOWING = 1;
    public static final int LIKE = 2;
    public static final int INVITE = 3;


    SwipeRefreshLayout postSwipeRefresh;
    RelativeLayout feedBackground;
    RecyclerView userListViewLib;
    ProgressBar loadProgressBar;
    private MenuItem searchMenu;
    /**
     * Created in onCreate and toggled by setFooterLoading; setFooterLoading before onCreate would
     * throw a NullPointerException.
     */
    private CHHFooterLoadingViewGroup footerLoadingViewGroup;
    RelativeLayout emptyFeedContainer;
    CHHTextView emptyPlaceholderButton;
    CHHTextView emptyFeedOopsText;
    CHHTextView emptyPlaceholderText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_lib);
        // Views must be bound before the controller is wired to postSwipeRefresh and before the
        // first fetch, whose results touch these views.
        initView();
        footerLoadingViewGroup = new CHHFooterLoadingViewGroup(this);
        CHHFollowController controller = getController();
        postSwipeRefresh.setOnRefreshListener(controller);
        postSwipeRefresh.setOnDragListener(controller);
        // Starts the first fetch as soon as the screen is created, without waiting for a pull.
        controller.getFollow();
    }

    private void initView() {
        postSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.post_swipe_refresh);
        feedBackground = (RelativeLayout) findViewById(R.id.feed_background);
        userListViewLib = (RecyclerView) findViewById(R.id.user_list_view_lib);
        // A vertical LinearLayoutManager gives the RecyclerView a simple top-to-bottom list;
        // without a layout manager the RecyclerView shows no items.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        userListViewLib.setLayoutManager(layoutManager);
        loadProgressBar = (ProgressBar) findViewById(R.id.follow_progress_bar_lib);
        emptyFeedContainer = (RelativeLayout) findViewById(R.id.empty_feed_lib);
        emptyFeedOopsText = (CHHTextView) findViewById(R.id.oops_text_view_lib);
        emptyPlaceholderText = (CHHTextView) findViewById(R.id.empty_placeholder_text_view_lib);
        emptyPlaceholderButton = (CHHTextView) findViewById(R.id.empty_placeholder_button_lib);
        emptyPlaceholderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlaceholderButtonClick();
            }
        });

        // The scroll listener is handed the refresh layout so it can coordinate the pull gesture
        // with the list's scroll position.
        userListViewLib.addOnScrollListener(new RecycleSwipeRefreshListener(postSwipeRefresh));
    }

    /**
     * Only the Up/Home item is handled here, by acting like Back; other items fall through to the
     * superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
        }
        return handled ? handled : super.onOptionsItemSelected(item);
    }

    /**
     * An adapter that already has items shows the list; an empty one shows the spinner, because
     * data is expected from the pending fetch.
     */
    public void setListAdapter(com.alvevo.lib.adapter.FollowAdapter adapter) {
        userListViewLib.setAdapter(adapter);
        if (adapter.getItemCount() > 0) {
            finishLoadFeed();
        } else {
            startLoadFeed();
        }
    }

    /**
     * Unlike setListAdapter, an empty adapter here means a fetch finished with nothing, so the
     * empty-state panel is shown instead of the spinner.
     */
    public void updateListAdapter(com.alvevo.lib.adapter.FollowAdapter adapter) {
        if (adapter.getItemCount() > 0) {
            adapter.notifyDataSetChanged();
            if (userListViewLib != null) {
                finishLoadFeed();
            }
        } else {
            if (userListViewLib != null) {
                failLoadFeed();
            }
        }
    }

    /**
     * startLoadFeed, finishLoadFeed and failLoadFeed each set the list, spinner and empty-state
     * views together, so exactly one of the three states is on screen; the placeholder button is
     * never toggled here.
     */
    public void startLoadFeed() {
        userListViewLib.setVisibility(View.GONE);
        loadProgressBar.setVisibility(View.VISIBLE);
        emptyFeedContainer.setVisibility(View.GONE);
        emptyFeedOopsText.setVisibility(View.GONE);
        emptyPlaceholderText.setVisibility(View.GONE);
    }

    public void finishLoadFeed() {
        userListViewLib.setVisibility(View.VISIBLE);
        loadProgressBar.setVisibility(View.GONE);
        emptyFeedContainer.setVisibility(View.GONE);
        emptyFeedOopsText.setVisibility(View.GONE);
        emptyPlaceholderText.setVisibility(View.GONE);
    }

    public void failLoadFeed() {
        userListViewLib.setVisibility(View.GONE);
        loadProgressBar.setVisibility(View.GONE);
        emptyFeedContainer.setVisibility(View.VISIBLE);
        emptyFeedOopsText.setVisibility(View.VISIBLE);
        emptyPlaceholderText.setVisibility(View.VISIBLE);
    }

    public RelativeLayout getEmptyFeedContainer() {
        return emptyFeedContainer;
    }

    public CHHTextView getEmptyPlaceholderButton() {
        return emptyPlaceholderButton;
    }

    public CHHTextView getEmptyFeedOopsText() {
        return emptyFeedOopsText;
    }

    public CHHTextView getEmptyPlaceholderText() {
        return emptyPlaceholderText;
    }

    /**
     * true shows the footer and false hides it with GONE, so it takes no space.
     */
    public void setFooterLoading(boolean v) {
        if (v) {
            footerLoadingViewGroup.setVisibility(View.VISIBLE);
        } else {
            footerLoadingViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the user taps the empty-state placeholder button; the action is left to each
     * subclass.
     */
    protected abstract void onPlaceholderButtonClick();

    /**
     * Stops the pull-to-refresh spinner once a fetch completes.
     */
    public void hideRefresh() {
        postSwipeRefresh.setRefreshing(false);
    }

    public abstract UserImpl getOwner();

    public abstract UserImpl getTarget();

    /**
     * @return type of current page
     */
    protected abstract int getType();


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu is inflated every time the options menu is created, and the search item is
        // rebound to the controller each time.
        inflater.inflate(R.menu.menu_contact_lib, menu);
        // Retrieve the SearchView and hook the controller up as its listener
        searchMenu = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenu.getActionView();
        searchView.setOnQueryTextListener(getController());
        searchView.setOnCloseListener(getController());
        // Search starts hidden; a subclass calls showSearch to reveal it.
        searchMenu.setVisible(false);

        Typeface light = TypefacePool.getTypeface(this, "fonts/" + getString(R.string.lato_semibold));
        // The SearchView's inner views are looked up by id and each is null-checked, so styling is
        // skipped for any view the SearchView layout does not contain.
        EditText textView = (EditText) searchView.findViewById(R.id.search_src_text);
        if (textView != null) {
            textView.setHintTextColor(getResources().getColor(R.color.action_bar_search_text_color_lib));
            textView.setHint(getString(R.string.hint_search_title_lib));
            textView.setTextColor(getResources().getColor(R.color.action_bar_search_text_color_lib));
            textView.setTypeface(light);
        }
        ImageView lookup = (ImageView) searchView.findViewById(R.id.search_button);
        if (lookup != null) {
            lookup.setImageResource(R.drawable.ic_action_bar_search);
        }
        ImageView go = (ImageView) searchView.findViewById(R.id.search_go_btn);
        if (go != null) {
            // The go button is forced visible and given the close icon, so a submit control stays
            // visible at all times.
            go.setVisibility(View.VISIBLE);
            go.setImageResource(R.drawable.ic_action_bar_search_close);
        }
        ImageView close = (ImageView) searchView.findViewById(R.id.search_close_btn);
        if (close != null) {
            close.setImageResource(R.drawable.ic_action_bar_search_close);
        }
        return true;
    }

    /**
     * Only valid after onCreateOptionsMenu has run; before that searchMenu is null.
     */
    protected void showSearch() {
        searchMenu.setVisible(true);
    }

    @Override
    public void finish() {
        // The exit transition is applied right after super.finish, so it animates this screen
        // leaving: INVITE pages slide up-to-down, all others left-to-right.
        super.finish();
        switch (getType()) {
            case INVITE:
                NavigationUtil.transitionUpToDown(this);
                break;
            default:
                NavigationUtil.transitionLeftToRight(this);
                break;
        }
    }


    public void showLoadDataProgressBar() {
        loadProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoadDataProgressBar() {
        loadProgressBar.setVisibility(View.GONE);
    }
}
