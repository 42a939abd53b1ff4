/*
 * Shows FrameImpl items as FrameItemViewGroup cells that share one photo Uri. onCreate builds each
 * cell with the frame listener. onBind binds the item for the position and then binds the uri
 * again when it is non-null.
 */
package com.alvevo.lib.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.alvevo.lib.base.AbstractAdapter;
import com.alvevo.lib.entity.FrameImpl;
import com.alvevo.lib.view.FrameItemViewGroup;

import java.util.List;

public class FrameSelectorAdapter extends AbstractAdapter<FrameImpl> {
    private final FrameItemViewGroup.FrameListener frameListener;
    /**
     * Protected, so subclasses can reach it; it is read on every bind, so a change to it affects
     * cells bound afterwards.
     */
    protected Uri uri;

    public FrameSelectorAdapter(Context context, List<FrameImpl> items, Uri uri, FrameItemViewGroup.FrameListener frameListener) {
        super(context, items);
        this.uri = uri;
        this.frameListener = frameListener;
    }

    @Override
    protected void onBind(int position, View convertView, ViewGroup parent) {
        if (!(convertView instanceof FrameItemViewGroup)) {
            convertView = new FrameItemViewGroup(context);
            ((FrameItemViewGroup) convertView).bind(uri);
        }

        final FrameItemViewGroup frameItemViewGroup = (FrameItemViewGroup) convertView;
        frameItemViewGroup.bind(getItem(position));
        // The uri is bound again after the item on every bind, so a recycled cell always ends up
        // with the shared photo rather than only the item's data.
        if (uri != null) {
            frameItemViewGroup.bind(uri);
        }
    }

    @Override
    protected View onCreate(int position, View convertView, ViewGroup parent) {
        FrameItemViewGroup frameItemView = new FrameItemViewGroup(context);
        // The listener is attached only here; onBind does not set it again.
        frameItemView.setFrameListener(frameListener);
        return frameItemView;
    }
}
