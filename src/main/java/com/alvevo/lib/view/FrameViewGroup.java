/*
 * A frame preview tile with small margins and the background_frame_lib color, stacking a source
 * photo, a frame overlay, a brand badge and a loading spinner. bind(Uri) sets or clears the photo.
 * bind(FrameImpl) loads the overlay through a FrameCache model, shows the badge for branded frames
 * and then notifies an optional FrameListener.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.alvevo.lib.R;
import com.alvevo.lib.entity.FrameImpl;
import com.alvevo.lib.storage.image.FrameCache;

public class FrameViewGroup extends SquareHeightFrameLayout {

    protected ImageView srcImageView;
    protected ImageView frameImageView;
    protected ProgressBar pbLoadingBackground;
    protected ImageView brandedImageView;

    private FrameListener frameListener;

    public interface FrameListener {
        void onFrameBind(FrameImpl frame);
    }

    public FrameViewGroup(Context context) {
        super(context);
        init();
    }

    public FrameViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrameViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        initViewProperty();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_group_frame_lib, this, true);

        srcImageView = (ImageView) findViewById(R.id.src_image_view_lib);
        frameImageView = (ImageView) findViewById(R.id.frame_image_view_lib);
        brandedImageView = (ImageView) findViewById(R.id.branded_image_view);
        pbLoadingBackground = (ProgressBar) findViewById(R.id.pb_loading_background_lib);
        // The spinner starts gone, and callers show it through setProgressVisibility.
        setProgressVisibility(GONE);
    }

    private void initViewProperty() {
        // Width wraps content and height matches the parent, with margin_small on every side.
        LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = getResources().getDimensionPixelOffset(R.dimen.margin_small);
        layoutParams.setMargins(margin, margin, margin, margin);

        setLayoutParams(layoutParams);
        setBackgroundColor(getResources().getColor(R.color.background_frame_lib));
    }

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public void bind(Uri uri) {
        if (uri != null) {
            // The uri is loaded unchanged, with no file scheme added, and dontAnimate skips the
            // fade-in.
            Glide.with(getContext())
                    .load(uri)
                    .dontAnimate()
                    .into(srcImageView);
        } else {
            // Resource id 0 clears the image, so a null uri blanks the photo instead of leaving
            // the earlier one.
            srcImageView.setImageResource(0);
        }
    }

    public void bind(FrameImpl frame) {
        if (frame.getImplFrame() != null) {
            frameImageView.setVisibility(VISIBLE);
            // Cancels any earlier request on the overlay view, so a late result from a previous
            // frame cannot overwrite this one.
            Glide.clear(frameImageView);
            Glide.with(getContext())
                    .load(new FrameCache(frame))
                    .dontAnimate()
                    .into(frameImageView);
        } else {
            // With no frame image, the overlay and spinner are hidden while keeping their layout
            // space.
            frameImageView.setVisibility(INVISIBLE);
            pbLoadingBackground.setVisibility(INVISIBLE);
        }

        // Null is checked before unboxing, and a null flag counts as not branded.
        if (frame.isBrand() != null && frame.isBrand()) {
            brandedImageView.setVisibility(VISIBLE);
        } else {
            brandedImageView.setVisibility(GONE);
        }

        // Notified after the views are updated, whether or not the frame had an image.
        if (frameListener != null) {
            frameListener.onFrameBind(frame);
        }
    }

    public void setProgressVisibility(int visibility) {
        pbLoadingBackground.setVisibility(visibility);
    }
}
