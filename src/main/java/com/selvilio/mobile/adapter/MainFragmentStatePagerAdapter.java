package com.selvilio.mobile.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.selvilio.mobile.activity.main.fragment.MainFragment;
import com.selvilio.mobile.view.CenteredImageSpan;

import java.lang.ref.WeakReference;

public class MainFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private int NUMBER_PAGE;
    private String[] mainTabTitle;
    private Boolean[] unreadArray;
    private Drawable icon;
    private final int size;
    private SparseArray<WeakReference<MainFragment>> fragmentSparseArray = new SparseArray<WeakReference<MainFragment>>();

    public MainFragmentStatePagerAdapter(FragmentManager fm, String[] mainTabTitle, Drawable icon, Boolean[] unreadArray, int size) {
        super(fm);
        this.mainTabTitle = mainTabTitle;
        // The page count is fixed from the title array; unreadArray must be at least this long for
        // getPageTitle.
        this.NUMBER_PAGE = mainTabTitle.length;
        this.unreadArray = unreadArray;
        this.size = size;
        this.icon = icon;
    }


    @Override
    public Fragment getItem(int position) {
        return MainFragment.newInstance(position);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        MainFragment object = (MainFragment) super.instantiateItem(viewGroup, position);
        fragmentSparseArray.put(position, new WeakReference<MainFragment>(object));
        return object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is dropped before the fragment is destroyed so no reference to a destroyed
        // page is handed out.
        fragmentSparseArray.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return NUMBER_PAGE;
    }

    public CharSequence getPageTitle(int position) {
        // A trailing space is appended so the icon span can replace that last character, e.g.
        // "News" becomes "News " and the span covers index 4 to 5.
        String title = mainTabTitle[position] + " ";
        SpannableStringBuilder sb = new SpannableStringBuilder(title);
        // A null entry counts as read.
        if (unreadArray[position] != null && unreadArray[position]) {
            CenteredImageSpan imageSpan = new CenteredImageSpan(icon, size);
            // Span the icon
            sb.setSpan(imageSpan, title.length() - 1, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }



    public void setUnreadArray(Boolean[] unreadArray) {
        this.unreadArray = unreadArray;
    }

    public MainFragment getRegisteredFragment(final int position) {
        // Throws if the page was never instantiated or was destroyed; returns null if the fragment
        // was collected.
        return fragmentSparseArray.get(position).get();
    }

}
