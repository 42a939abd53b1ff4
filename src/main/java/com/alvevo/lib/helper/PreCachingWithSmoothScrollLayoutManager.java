/*
 * A linear layout manager that enlarges the area it lays out beyond the visible one.
 */
package com.alvevo.lib.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A LinearLayoutManager that lays out one extra screen of rows ahead, so they are ready before
 * they scroll in.
 */
public class PreCachingWithSmoothScrollLayoutManager extends LinearLayoutManager {

    public PreCachingWithSmoothScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // The extra space is one full viewport along the scroll axis, for example 1920 px for a
        // vertical list 1920 px tall. It is 0 until the view has been measured.
        return getOrientation() == VERTICAL ? getHeight() : getWidth();
    }
}
