/*
 * Feeds ActivitiesImpl items into ActivitiesViewGroup rows through the load-more recycler adapter
 * base class. Both listeners are stored at construction and attached once, when each row is
 * created, so binding only passes the item.
 */
package com.alvevo.lib.adapter;

import android.view.ViewGroup;

import com.alvevo.lib.base.BaseRecycleAdapterWithLoadMore;
import com.alvevo.lib.entity.ActivitiesImpl;
import com.alvevo.lib.util.TextViewUtil;
import com.alvevo.lib.view.ActivitiesViewGroup;

import java.util.List;

public class ActivitiesAdapter extends BaseRecycleAdapterWithLoadMore<ActivitiesViewGroup, ActivitiesImpl> {

    private ActivitiesViewGroup.ActivitiesViewGroupListener activitiesViewGroupListener;
    private TextViewUtil.ClickSpanListener clickSpanListener;

    public ActivitiesAdapter(List<ActivitiesImpl> itemList, LoadMoreListener listener, ActivitiesViewGroup.ActivitiesViewGroupListener activitiesViewGroupListener, TextViewUtil.ClickSpanListener clickSpanListener) {
        super(itemList, listener);
        this.activitiesViewGroupListener = activitiesViewGroupListener;
        this.clickSpanListener = clickSpanListener;
    }

    @Override
    protected void onBind(ActivitiesViewGroup activitiesViewGroup, int position) {

        // Recycled rows keep the listeners set in onCreate, so only the data is replaced here.
        activitiesViewGroup.bind(getItem(position));
    }

    @Override
    protected ActivitiesViewGroup onCreate(ViewGroup parent, int viewType) {
        ActivitiesViewGroup activitiesViewGroup = new ActivitiesViewGroup(parent.getContext());
        // Every row receives the same two listener instances, so callbacks from any row reach the
        // one owner that was passed to the constructor.
        activitiesViewGroup.setListener(activitiesViewGroupListener, clickSpanListener);
        return activitiesViewGroup;
    }

}
