/*
 * Adapts a list of Pictures to a sticky-header grid, where each cell is a new AlbumItemView bound
 * to the picture at its position. Each header is an AlbumHeaderView bound to the picture at the
 * position the grid asks about. The header id is the picture's hash code, so neighbouring pictures
 * with equal hash codes share one header.
 */
package com.selvilio.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selvilio.mobile.base.AbstractAdapter;
import com.selvilio.mobile.entity.Picture;
import com.selvilio.mobile.view.AlbumHeaderView;
import com.selvilio.mobile.view.AlbumItemView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class AlbumAdapter extends AbstractAdapter<Picture> implements StickyGridHeadersSimpleAdapter {

    public AlbumAdapter(Context context) {
        super(context);
    }

    public AlbumAdapter(Context context, List<Picture> list) {
        super(context, list);
    }



    @Override
    protected void onBind(int position, View convertView, ViewGroup parent) {
        AlbumItemView imageViewItem = (AlbumItemView) convertView;
        imageViewItem.bind(getItem(position));
    }

    @Override
    protected View onCreate(int position, View convertView, ViewGroup parent) {
        return new AlbumItemView(context);
    }

    @Override
    public long getHeaderId(int position) {
        // Two adjacent pictures with the same hashCode, for example 42 and 42, fall under one
        // header; a different value starts a new header.
        return getItem(position).hashCode();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Reuses the given view when there is one, assuming it is an AlbumHeaderView; a new header
        // view is created only when convertView is null.
        if (convertView == null) {
            convertView = new AlbumHeaderView(context);
        }
        
        AlbumHeaderView albumHeaderView = ((AlbumHeaderView) convertView);
        albumHeaderView.bind(getItem(position));
        return convertView;
    }
}
