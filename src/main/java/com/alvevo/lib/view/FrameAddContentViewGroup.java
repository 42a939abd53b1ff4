/*
 * Inflates a frame tile holding one image view, exposed to subclasses as srcImageView, and gives
 * itself small equal margins on all sides.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvevo.lib.R;

public class FrameAddContentViewGroup extends SquareHeightFrameLayout {

    protected ImageView srcImageView;

    public FrameAddContentViewGroup(Context context) {
        super(context);
        init();
    }

    public FrameAddContentViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrameAddContentViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Applies layout params first, then inflates the layout into this view and caches its image
     * child.
     */
    public void init() {
        initViewProperty();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_group_frame_add_content_lib, this, true);

        srcImageView = (ImageView) findViewById(R.id.src_image_view_lib);
    }

    private void initViewProperty() {
        // Width wraps content and height matches the parent, with margin_small on all four sides;
        // a parent may replace these params when it adds the view.
        LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = getResources().getDimensionPixelOffset(R.dimen.margin_small);
        layoutParams.setMargins(margin, margin, margin, margin);

        setLayoutParams(layoutParams);
    }

}
