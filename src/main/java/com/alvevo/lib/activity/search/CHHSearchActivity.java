/*
 * Provides the base search screen. It inflates the layout, sets up a vertical RecyclerView for
 * results and a sticky-header list for suggestions, and finds the empty-state, suggestion,
 * container and loading views. In the options menu it styles the action-bar SearchView and routes
 * its query text events to the controller. The controller reaches the views through the getters,
 * fills suggestions through setData and toggles the loading view with showLoadingBar and
 * hideLoadingBar.
 */
package com.alvevo.lib.activity.search;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvevo.lib.R;
import com.alvevo.lib.adapter.StickyListSearchAdapter;
import com.alvevo.lib.base.NewBaseActivity;
import com.alvevo.lib.util.TypefacePool;

import java.lang.reflect.Field;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The controller is passed to setOnQueryTextListener, so the controller type has to act as a
 * SearchView query listener.
 */
public abstract class CHHSearchActivity<T extends CHHSearchActivityController> extends NewBaseActivity<T> {

    private SearchView searchView;

    private RecyclerView lvResultSearch;
    private RelativeLayout emptySearchContainer;
    private RelativeLayout bottomLayoutSearchSuggestion;
    private RelativeLayout searchContainer;
    private StickyListHeadersListView stickyListHeadersListView;
    /**
     * A new adapter is created on each setData call and replaces the previous one.
     */
    private StickyListSearchAdapter stickyListSearchAdapter;
    /**
     * Inflated without a parent, so it is attached to no list here. Only its load-more row is
     * kept, in the public mRlLoadMore.
     */
    private View footer;
    public RelativeLayout mRlLoadMore;
    private RelativeLayout loadingContainer;
    private CHHSearchActivityController chhSearchActivityController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_lib);
        // These lookups only work after setContentView has inflated the layout.
        stickyListHeadersListView = (StickyListHeadersListView) findViewById(R.id.lv_suggested_search_feed_lib);
        lvResultSearch = (RecyclerView) findViewById(R.id.lv_search_feed_lib);
        // Without a layout manager the RecyclerView would not lay out or show any results.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvResultSearch.setLayoutManager(linearLayoutManager);
        searchContainer = (RelativeLayout) findViewById(R.id.search_container);
        emptySearchContainer = (RelativeLayout) findViewById(R.id.rl_empty_search_container);
        bottomLayoutSearchSuggestion = (RelativeLayout) findViewById(R.id.bottom_layout_search_sugesstion_lib);
        footer = LayoutInflater.from(this).inflate(R.layout.layout_footer_load_more_lib, null);
        mRlLoadMore = (RelativeLayout) footer.findViewById(R.id.rlLoadMore);
        searchContainer = (RelativeLayout) findViewById(R.id.search_container);
        loadingContainer = (RelativeLayout) findViewById(R.id.rl_search_waiting_lib);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_lib, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The menu item's action view must be the support SearchView, or this cast fails.
        searchView = (SearchView) searchItem.getActionView();

        // The controller gets the typed and submitted queries.
        searchView.setOnQueryTextListener(getController());

        searchView.setBackgroundColor(getResources().getColor(R.color.actionbar_background_color));
        // Expanding shows the text field right away. Clearing focus afterwards keeps the field
        // from taking focus on open.
        searchView.onActionViewExpanded();
        searchView.clearFocus();
        // Makes the search field fill the action bar in both directions.
        searchView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        // set font to search text view
        Typeface fontTypeface = TypefacePool.getTypeface(this, "fonts/" + getString(R.string.lato_semibold));

        // change the cursor
        EditText searchTextView = (EditText) searchView.findViewById(R.id.search_src_text);

        // Each internal SearchView child is null-checked, so a missing id skips that styling
        // instead of crashing.
        if (searchTextView != null) {
            searchTextView.setHintTextColor(getResources().getColor(R.color.actionbar_background_hint_color));
            searchTextView.setHint(getString(R.string.hint_search_title_lib));
            searchTextView.setTextColor(getResources().getColor(R.color.actionbar_primary_text_color));
            searchTextView.setTypeface(fontTypeface);

            // Uses reflection to set TextView's private cursor drawable field. Any failure is
            // swallowed and the default cursor stays.
            try {
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(searchTextView, R.drawable.cursor_search);
            } catch (Exception ignored) {
            }
        }

        // change the icon
        ImageView mSearchIcon = (ImageView) searchView.findViewById(R.id.search_button);
        if (mSearchIcon != null) {
            mSearchIcon.setImageResource(R.drawable.ic_action_search);
            tintImageIcon(mSearchIcon, getResources().getColor(R.color.actionbar_primary_text_color));
        }

        ImageView searchMagImageView = (ImageView) searchView.findViewById(R.id.search_go_btn);
        // The submit button is forced visible and given the same search icon and tint as the
        // search button.
        if (searchMagImageView != null) {
            searchMagImageView.setVisibility(View.VISIBLE);
            searchMagImageView.setImageResource(R.drawable.ic_action_search);
            tintImageIcon(searchMagImageView, getResources().getColor(R.color.actionbar_primary_text_color));
        }

        ImageView cancelIconView = (ImageView) searchView.findViewById(R.id.search_close_btn);
        if (cancelIconView != null) {
            cancelIconView.setImageResource(R.drawable.selector_button_action_cross_black);
            tintImageIcon(cancelIconView, getResources().getColor(R.color.actionbar_primary_text_color));
        }

        // Returning true makes the menu show.
        return true;
    }

    private void tintImageIcon(ImageView imageView, int color) {
        imageView.setColorFilter(color);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;
        switch (item.getItemId()) {
            // Home closes this screen. Any other item goes to the superclass.
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                return true;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    public RecyclerView getLvResultSearch() {
        return lvResultSearch;
    }

    public StickyListHeadersListView getStickyListHeadersListView() {
        return stickyListHeadersListView;
    }

    public RelativeLayout getSearchContainer() {
        return searchContainer;
    }

    public RelativeLayout getEmptySearchContainer() {
        return emptySearchContainer;
    }

    public RelativeLayout getBottomLayoutSearchSuggestion() {
        return bottomLayoutSearchSuggestion;
    }

    /**
     * The adapter is attached to the list before its data is set. Each call replaces the old
     * suggestions.
     */
    protected void setData(String[] mData) {
        stickyListSearchAdapter = new StickyListSearchAdapter(this);
        stickyListHeadersListView.setAdapter(stickyListSearchAdapter);

        stickyListSearchAdapter.setData(mData);
    }

    /**
     * Only the loading container's visibility changes. The result and suggestion lists are left as
     * they are.
     */
    public void hideLoadingBar() {
        loadingContainer.setVisibility(View.GONE);
    }

    public void showLoadingBar() {
        loadingContainer.setVisibility(View.VISIBLE);
    }
}
