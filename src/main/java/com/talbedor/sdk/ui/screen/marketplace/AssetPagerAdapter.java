/*
 * Supplies the asset manager's tab pages, with the page count and titles taken from a string-array
 * resource. Each fragment is built in instantiateItem and recorded as a weak reference per
 * position. getItem reads it back when the superclass asks for it during the same call.
 * pendingFragment keeps the new fragment strongly reachable until the superclass has taken it.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.talbedor.sdk.R;

import java.lang.ref.WeakReference;

/**
 * Pager adapter for the asset manager tabs.
 */
final class AssetPagerAdapter extends FragmentStatePagerAdapter {

    private final String[] titles;
    /**
     * Weak references let fragments the manager has released be collected; a cleared reference
     * makes instantiateItem build a new one.
     */
    private final SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();
    /**
     * Strong reference to a newly created fragment until the manager has taken it.
     */
    private Fragment pendingFragment;

    /**
     * Constructor.
     * @param fragmentManager the fragment manager.
     * @param context the application context.
     */
    public AssetPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        titles = context.getResources().getStringArray(
            R.array.jet_8_asset_manager_title
        );
    }

    @Override
    public Fragment getItem(int position) {
        // Only returns what instantiateItem stored for this position, and null if the reference
        // was never set or has been cleared.
        WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
        return fragmentRef != null ? fragmentRef.get() : null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WeakReference<Fragment> storedRef = fragmentRefs.get(position);
        // Position 0, and any position above 3, gets a FeaturedFragment.
        if (storedRef == null || storedRef.get() == null) {
            // New.
            switch (position) {
                case 1:
                    pendingFragment = BrowseFragment.newInstance();
                    break;
                case 2:
                    pendingFragment = AssetListFragment.newInstance();
                    break;
                case 3:
                    pendingFragment = MostFragment.newInstance();
                    break;
                
                default:
                    pendingFragment = FeaturedFragment.newInstance();
                    break;
            }
            fragmentRefs.put(position, new WeakReference<>(pendingFragment));

        }
        
        try {
            // FragmentStatePagerAdapter calls getItem here when it has no fragment for this
            // position. The finally block drops the strong reference after that call, whether or
            // not it throws.
            return super.instantiateItem(container, position);
        } finally {
            pendingFragment = null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the entry makes the next instantiateItem for this position create a new
        // fragment.
        fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return this.titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must be below titles.length, or the array access throws.
        return this.titles[position];
    }
    
}
