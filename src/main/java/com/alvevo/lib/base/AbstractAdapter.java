/*
 * Base list adapter that splits row work into a one-time onCreate for a fresh view and an onBind
 * on every display. Count, items and ids come from the shared list, and the id is the position.
 */
package com.alvevo.lib.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list kept by reference: callers change the list and notify. Rows are made by
 * onCreate when there is no view to reuse, then bound by onBind.
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {

    protected Context context;
    private List<T> items;

    public AbstractAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    /**
     * The list is kept as given, not copied; changing it needs notifyDataSetChanged afterwards.
     */
    public AbstractAdapter(Context context, List<T> items) {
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
            // onCreate gets null as its view and runs only when nothing is recycled. onBind then
            // runs on every call, so it must set every field, since a recycled row still shows its
            // old item.
            convertView = onCreate(position, null, parent);
        }
        onBind(position, convertView, parent);
        return convertView;
    }

    protected abstract void onBind(int position, View convertView, ViewGroup parent);

    protected abstract View onCreate(int position, View convertView, ViewGroup parent);
}
