/*
 * Scroll listener that lets pull-to-refresh start only while the first attached child of the list
 * sits at or below the top edge. A swipe down in the middle of the list therefore scrolls instead
 * of refreshing. With isRefresh false, the SwipeRefreshLayout's enabled state is left untouched.
 */
package com.alvevo.lib.listener;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

public class RecycleSwipeRefreshListener extends RecyclerView.OnScrollListener {

  public RecycleSwipeRefreshListener(@NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  public RecycleSwipeRefreshListener(@NonNull SwipeRefreshLayout swipeRefreshLayout, boolean isRefresh) {
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.isRefresh = isRefresh;
  }

  private boolean isRefresh = true;

  private final SwipeRefreshLayout swipeRefreshLayout;

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    // A null or empty list counts as distance 0 and so enables refresh, while a first child
    // scrolled partly off screen has a negative top.
    final int distanceScreen = recyclerView == null || recyclerView.getChildCount() == 0 ? 0 : recyclerView.getChildAt(0).getTop();
    if (isRefresh) {
      swipeRefreshLayout.setEnabled(distanceScreen >= 0);
    }
  }
}
