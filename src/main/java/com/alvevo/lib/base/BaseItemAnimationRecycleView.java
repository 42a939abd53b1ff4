/*
 * Base RecyclerView adapter that holds a context and a replaceable item list; subclasses make and
 * bind the holders.
 */
package com.alvevo.lib.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over the list that addAll hands it, kept by reference: later changes to that
 * list show after a notify.
 */
public abstract class BaseItemAnimationRecycleView<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    private final Context context;
    /**
     * Empty at first, so the count is 0 before addAll.
     */
    private List<T> itemList = new ArrayList<>();

    public BaseItemAnimationRecycleView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public T getItem(int position) {
        return itemList.get(position);
    }

    /**
     * Replaces the list instead of appending to it and redraws everything; the list passed is
     * kept, not copied.
     */
    public void addAll(List<T> items) {
        itemList = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
