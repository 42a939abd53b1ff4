package com.alvevo.lib.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that owns its list; addAll appends and shows the new items.
 */
public abstract class BaseItemAnimationRecycleView<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    private final Context context;
    private final List<T> itemList = new ArrayList<>();

    public BaseItemAnimationRecycleView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public T getItem(int position) {
        return itemList.get(position);
    }

    public void addAll(List<T> items) {
        int start = itemList.size();
        itemList.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
