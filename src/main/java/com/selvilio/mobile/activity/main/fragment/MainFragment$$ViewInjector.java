/*
 * Binds the seven view fields of MainFragment to views in an inflated layout, and clears them
 * again. inject looks up each view by its resource id through the Finder and casts it to the
 * field's type. reset nulls those same fields. MainFragment calls ButterKnife.inject in
 * onCreateView and ButterKnife.reset in onDestroyView, so the fields hold views only between those
 * two calls.
 */
package com.selvilio.mobile.activity.main.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

public class MainFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainFragment target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when an id is absent from the layout. The
    // quoted text names the field in that failure, so a layout missing any of these ids stops
    // injection.
    view = finder.findRequiredView(source, R.id.post_list_view, "field 'postListView'");
    target.postListView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.oops_text_view, "field 'oopsTextView'");
    target.oopsTextView = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.empty_text_view, "field 'emptyTextView'");
    target.emptyTextView = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.no_content_button, "field 'noContentButton'");
    target.noContentButton = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.empty_feed, "field 'emptyFeed'");
    target.emptyFeed = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.post_swipe_refresh, "field 'postSwipeRefresh'");
    target.postSwipeRefresh = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.progress_bar_feed, "field 'progressBarFeed'");
    target.progressBarFeed = (ProgressBar) view;
  }

  public static void reset(MainFragment target) {
    target.postListView = null;
    target.oopsTextView = null;
    target.emptyTextView = null;
    target.noContentButton = null;
    target.emptyFeed = null;
    target.postSwipeRefresh = null;
    target.progressBarFeed = null;
  }
}
