/*
 * A tile that stacks a source photo, a frame overlay, a loading spinner, a selection marker and a
 * brand badge. bind(Uri) loads the photo. bind(FrameImpl) loads the overlay through a FrameCache
 * model, toggles the badge and then tells an optional FrameListener which frame was bound. The
 * spinner starts hidden, and callers show or hide it through setProgressVisibility.
 */
package com.alvevo.lib.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alvevo.lib.R;
import com.alvevo.lib.entity.FrameImpl;
import com.alvevo.lib.storage.image.FrameCache;

public class FrameItemViewGroup extends FrameLayout {

    protected SquareImageView srcImageView;
    protected SquareImageView frameImageView;
    protected ProgressBar pbLoadingBackground;
    protected SquareImageView selectImageView;
    protected ImageView brandedImageView;

    private boolean isSelected;
    /**
     * Loaded by initAnimation from select_frame_show_lib and select_frame_hide_lib.
     */
    private Animation show;
    private Animation hide;

    private FrameListener frameListener;

    public interface FrameListener {
        void onFrameBind(FrameImpl frame);
    }

    public FrameItemViewGroup(Context context) {
        super(context);
        init();
        initAnimation();
    }

    public FrameItemViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initAnimation();
    }

    public FrameItemViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        initAnimation();
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_group_frame_item_linear_lib, this, true);

        srcImageView = (SquareImageView) findViewById(R.id.src_image_view_lib);
        frameImageView = (SquareImageView) findViewById(R.id.frame_image_view_lib);
        selectImageView = (SquareImageView) findViewById(R.id.select_image_view_lib);
        pbLoadingBackground = (ProgressBar) findViewById(R.id.pb_loading_background_lib);
        brandedImageView = (ImageView) findViewById(R.id.branded_image_view);
        // Each new tile starts with the spinner gone and the selection marker visible.
        setProgressVisibility(GONE);
        selectImageView.setVisibility(VISIBLE);
    }

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public void bind(Uri uri) {
        if (uri != null) {
            if (uri.toString().contains("file://")) {
                Glide.with(getContext())
                        .load(uri)
                        .into(srcImageView);
            } else {
                Glide.with(getContext())
                        .load("file://" + uri.toString())
                        .into(srcImageView);
            }
        }
    }

    public void bind(FrameImpl frame) {
        if (frame.getImplFrame() != null) {
            frameImageView.setVisibility(VISIBLE);
            // Cancels any pending load for this view before starting a new one, so a reused tile
            // cannot end up showing an earlier frame.
            Glide.clear(frameImageView);
            Glide.with(getContext())
                    .load(new FrameCache(frame))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(frameImageView);
        } else {
            // Without a frame image, the overlay and spinner are hidden but keep their layout
            // space.
            frameImageView.setVisibility(INVISIBLE);
            pbLoadingBackground.setVisibility(INVISIBLE);
        }

        // isBrand returns a Boolean, so null is checked first to avoid an unboxing exception, and
        // null counts as not branded.
        if (frame.isBrand() != null && frame.isBrand()) {
            brandedImageView.setVisibility(VISIBLE);
        } else {
            brandedImageView.setVisibility(GONE);
        }

        // Fires after the views are updated, on every bind, including frames without an image.
        if (frameListener != null) {
            frameListener.onFrameBind(frame);
        }
    }

    private void initAnimation() {
        show = AnimationUtils.loadAnimation(getContext(), R.anim.select_frame_show_lib);
        hide = AnimationUtils.loadAnimation(getContext(), R.anim.select_frame_hide_lib);
    }

    public void setProgressVisibility(int visibility) {
        pbLoadingBackground.setVisibility(visibility);
    }
}
