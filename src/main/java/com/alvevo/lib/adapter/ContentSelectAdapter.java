/*
 * Feeds a tab pager with fragments and titles held by the caller.
 */
package com.alvevo.lib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

/**
 * Pages the given fragments, by position, under the given tab titles.
 */
public class ContentSelectAdapter extends FragmentPagerAdapter {

    private final SparseArray<Fragment> fragments;
    private final String[] titles;

    public ContentSelectAdapter(FragmentManager fragmentManager, SparseArray<Fragment> fragments, String[] titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is used as the SparseArray key, so fragments must sit under keys 0 to
        // getCount()-1; a missing key gives null.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles array needs an entry for every position.
        return titles[position];
    }
}
