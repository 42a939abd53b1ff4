/*
 * A ViewPager that, given an InfinitePagerAdapter, starts deep in the virtual page range so the
 * user can swipe backward. It reports positions reduced to the real page count.
 */
package com.selvilio.mobile.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class InfiniteViewPager extends ViewPager {
  public InfiniteViewPager(Context context) {
    super(context);
  }

  public InfiniteViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setAdapter(PagerAdapter adapter) {
    super.setAdapter(adapter);
    // With 5 real pages the offset is 500, so the pager opens on virtual page 500, which
    // getCurrentItem reports as 0.
    super.setCurrentItem(getOffsetAmount() + 0, false);
  }

  @Override
  public void setCurrentItem(int item, boolean smoothScroll) {
    if (item > getCurrentItem()) {
      super.setCurrentItem(super.getCurrentItem() + 1, smoothScroll);
    } else {
      super.setCurrentItem(getOffsetAmount() + (item % getAdapter().getCount()), smoothScroll);
    }
  }

  @Override
  public int getCurrentItem() {
    int position = super.getCurrentItem();

    if (getAdapter() instanceof InfinitePagerAdapter) {
      InfinitePagerAdapter infAdapter = (InfinitePagerAdapter) getAdapter();

      // Map the virtual position back onto the real adapter's range.
      return position % infAdapter.getRealCount();
    } else {
      return super.getCurrentItem();
    }
  }

  @Override
  public void setCurrentItem(int item) {
    this.setCurrentItem(item, false);
  }

  /**
   * Returns zero for other adapters, and also when the real count is 0.
   */
  private int getOffsetAmount() {
    if (getAdapter() instanceof InfinitePagerAdapter) {
      InfinitePagerAdapter infAdapter = (InfinitePagerAdapter) getAdapter();

      // Allow for 100 back cycles from the beginning.
      return infAdapter.getRealCount() * 100;
    } else {
      return 0;
    }
  }
}
