/*
 * Base RecyclerView adapter whose count and items are read straight from the list given at
 * construction.
 */
package com.alvevo.lib.base;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list kept by reference.
 */
public abstract class BaseItemRecycleView<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    private final List<T> itemList;

    /**
     * Not copied; the list must not be null, and the caller notifies after changing it.
     */
    public BaseItemRecycleView(List<T> itemList) {
        this.itemList = itemList;
    }

    public T getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
