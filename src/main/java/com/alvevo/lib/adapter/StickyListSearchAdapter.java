/*
 * Shows a string array as plain text rows, with a sticky header for each first letter; rows and
 * headers share one inflated text layout.
 */
package com.alvevo.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Search suggestions grouped under sticky headers by their first letter.
 */
public class StickyListSearchAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final LayoutInflater inflater;
    /**
     * Starts empty so the list shows nothing before setData; setData replaces the array and
     * redraws.
     */
    private String[] data = new String[0];

    public StickyListSearchAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(String[] data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public String getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindText(convertView, parent, getItem(position));
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The header text is the header id cast back to a char: "apple" gives 'A', which is shown
        // as "A".
        return bindText(convertView, parent, String.valueOf((char) getHeaderId(position)));
    }

    @Override
    public long getHeaderId(int position) {
        String item = getItem(position);
        // Upper-casing puts "apple" and "Avocado" under one header, and an empty string gets a
        // blank header. Headers merge only across neighbouring rows, so the data should be sorted
        // by first letter.
        return item.isEmpty() ? ' ' : Character.toUpperCase(item.charAt(0));
    }

    private View bindText(View convertView, ViewGroup parent, String text) {
        if (convertView == null) {
            // The root of simple_list_item_1 is a TextView, which is what makes the cast below
            // hold.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(text);
        return convertView;
    }
}
