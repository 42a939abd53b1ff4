package com.alvevo.android.tutoriallibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alvevo.android.tutoriallibrary.ui.fragment.TutorialInsideFragment;

import java.util.ArrayList;

/**
 * Pages one TutorialInsideFragment per content id, in list order.
 */
public class TutorialInsidePagerAdapter extends FragmentPagerAdapter {
    private String type;
    private ArrayList contentIds;

    public TutorialInsidePagerAdapter(FragmentManager fragmentManager, String type, ArrayList contentIds) {
        super(fragmentManager);
        this.type = type;
        this.contentIds = contentIds;
    }

    @Override
    public Fragment getItem(int position) {
        // Every element of contentIds must be a String or this cast throws.
        return TutorialInsideFragment.newInstance(type, (String) contentIds.get(position));
    }

    @Override
    public int getCount() {
        // An empty list gives a pager with no pages.
        return contentIds.size();
    }

    public ArrayList getContentIds() {
        return contentIds;
    }

    public void setContentIds(ArrayList contentIds) {
        this.contentIds = contentIds;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
