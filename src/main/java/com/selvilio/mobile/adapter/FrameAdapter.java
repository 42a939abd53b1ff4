/*
 * Shows each Jingle in a new ImageHeightFrameViewGroup. onBind hands the item at the row's
 * position to bindFrame.
 */
package com.selvilio.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selvilio.mobile.base.AbstractAdapter;
import com.selvilio.mobile.entity.Jingle;
import com.selvilio.mobile.view.ImageHeightFrameViewGroup;

import java.util.List;

public class FrameAdapter extends AbstractAdapter<Jingle> {

    public FrameAdapter(Context context) {
        super(context);
    }

    public FrameAdapter(Context context, List<Jingle> list) {
        super(context, list);
    }

    @Override
    protected void onBind(int position, View convertView, ViewGroup parent) {
        // Assumes every row view was made by onCreate, so the cast holds.
        ImageHeightFrameViewGroup frameView = (ImageHeightFrameViewGroup) convertView;
        frameView.bindFrame(getItem(position));
    }

    @Override
    protected View onCreate(int position, View convertView, ViewGroup parent) {
        return new ImageHeightFrameViewGroup(context);
    }


}
