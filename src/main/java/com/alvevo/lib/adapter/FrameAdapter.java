/*
 * Heterogeneous adapter for FrameImpl items. An item whose id equals
 * ContentSelectorViewGroup.LAST_ID is shown as a FrameAddContentViewGroup tile, and every other
 * item as a FrameViewGroup. onBind reuses the passed view when it is already the right kind and
 * builds a new one otherwise. onCreate builds FrameViewGroups wired to the frame listener and,
 * when given, the default photo.
 */
package com.alvevo.lib.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.alvevo.lib.base.AbstractHeteroViewAdapter;
import com.alvevo.lib.entity.FrameImpl;
import com.alvevo.lib.view.ContentSelectorViewGroup;
import com.alvevo.lib.view.FrameAddContentViewGroup;
import com.alvevo.lib.view.FrameViewGroup;

public class FrameAdapter extends AbstractHeteroViewAdapter<FrameImpl> {
    private final FrameViewGroup.FrameListener frameListener;
    private final Uri defaultPhoto;
    private int selected;

    public FrameAdapter(Context context, Uri defaultPhoto, FrameViewGroup.FrameListener frameListener) {
        super(context);
        this.defaultPhoto = defaultPhoto;
        this.frameListener = frameListener;
    }

    @Override
    protected View onBind(int position, View v, ViewGroup parent) {
        FrameImpl item = getItem(position);
        // Id "-2" marks the "add content" tile
        if (item.getImplId() != null && item.getImplId().equals(ContentSelectorViewGroup.LAST_ID)) {
            // A reused or new add-content tile is returned without binding any item data.
            if (v instanceof FrameAddContentViewGroup) {
                return v;
            }
            return new FrameAddContentViewGroup(context);
        } else {
            if (!(v instanceof FrameViewGroup)) {
                // Replacement views get the default photo and the frame listener, like those made
                // in onCreate.
                v = new FrameViewGroup(context);
                ((FrameViewGroup) v).setFrameListener(frameListener);
                ((FrameViewGroup) v).bind(defaultPhoto);
            }
            FrameViewGroup frameViewGroup = (FrameViewGroup) v;
            // The item is bound after any default photo, so the item's data is applied last.
            frameViewGroup.bind(item);
            return frameViewGroup;
        }
    }

    @Override
    protected View onCreate(int position, View v, ViewGroup parent) {
        FrameViewGroup frameViewGroup = new FrameViewGroup(context);
        frameViewGroup.setFrameListener(frameListener);
        // A null defaultPhoto leaves the new view unbound until onBind supplies an item.
        if (defaultPhoto != null) {
            frameViewGroup.bind(defaultPhoto);
        }
        return frameViewGroup;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
