/*
 * Every call from the pager is forwarded to the wrapped adapter, with each page position reduced
 * modulo the real count, so the same views serve every lap.
 */
package com.selvilio.mobile.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a PagerAdapter into an endless run of pages: page n shows the wrapped adapter's page
 * n % getRealCount(), so InfiniteViewPager can start far from 0 and swipe both ways.
 */
public class InfinitePagerAdapter extends PagerAdapter {

    private final PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    /**
     * Endless while the wrapped adapter has pages.
     */
    @Override
    public int getCount() {
        // With real pages the count is Integer.MAX_VALUE, which only looks endless; with none it
        // is 0, so the pager never asks for a page.
        return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 real pages, position 7 shows real page 1.
        return adapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Maps the position the same way as instantiateItem, so the wrapped adapter removes the
        // page it created.
        adapter.destroyItem(container, position % getRealCount(), object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, position % getRealCount(), object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Needs no mapping, as the object given is the one the wrapped adapter returned.
        return adapter.isViewFromObject(view, object);
    }
}
