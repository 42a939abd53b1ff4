/*
 * Base list adapter like AbstractAdapter, except that onBind decides which view is returned for
 * the row: the one it was given or another it builds.
 */
package com.alvevo.lib.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose onBind returns the row to show, so a row of another kind may be swapped in.
 */
public abstract class AbstractHeteroViewAdapter<T> extends BaseAdapter {

    protected Context context;
    private List<T> items;

    public AbstractHeteroViewAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    /**
     * Kept by reference; callers notify after changing it.
     */
    public AbstractHeteroViewAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = onCreate(position, null, parent);
        }
        // The view onBind returns is what the list shows and later recycles. With the default
        // single view type, a recycled view of another kind can come back here, so onBind must
        // check what it got.
        return onBind(position, convertView, parent);
    }

    protected abstract View onBind(int position, View v, ViewGroup parent);

    protected abstract View onCreate(int position, View v, ViewGroup parent);
}
