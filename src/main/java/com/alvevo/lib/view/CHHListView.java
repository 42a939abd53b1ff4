package com.alvevo.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * ListView whose reported scroll offset adds up the heights of rows already scrolled past, so the
 * scrollbar tracks rows of differing heights.
 */
public class CHHListView extends ListView {

    private Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<>();

    public CHHListView(Context context) {
        super(context);
    }

    public CHHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CHHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Dynamic scroll range for ListViews with headers and different size items
     */
    @Override
    public int computeVerticalScrollOffset() {
        int scrollY = 0;
        View c = getChildAt(0);
        if (c != null) {
            scrollY = -c.getTop();
            // Each row's height is cached by adapter position the first time it becomes the top
            // visible row. The cache is never cleared, so it keeps old heights after the data
            // changes.
            listViewItemHeights.put(getFirstVisiblePosition(), c.getHeight());
            // Rows above the top one that were never cached add nothing. For example, with cached
            // heights 40 and 60 for positions 0 and 1, and the top row at position 2 shifted up by
            // 15, the offset is 115.
            for (int i = 0; i < getFirstVisiblePosition(); ++i) {
                if (listViewItemHeights.get(i) != null) // (this is a sanity
                    // check)
                    scrollY += listViewItemHeights.get(i); // add all heights of
                // the views that are gone
            }
        }
        // With no children the offset is 0.
        return scrollY;
    }
}
