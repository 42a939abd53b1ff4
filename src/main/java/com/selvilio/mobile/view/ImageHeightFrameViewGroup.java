/*
 * A frame view that shows a jingle's image over a photo and hides its caption text once a frame is
 * bound. onHide and onShow play the hide and show animations, loaded in init, on that caption.
 */
package com.selvilio.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.selvilio.mobile.R;
import com.selvilio.mobile.entity.Jingle;
import com.selvilio.mobile.listener.HideAndShowInterface;

public class ImageHeightFrameViewGroup extends RelativeLayout implements HideAndShowInterface {

    @InjectView(R.id.photo_image_view)
    SquareHeightImageView photoImageView;
    @InjectView(R.id.frame_image_view)
    SquareHeightImageView frameImageView;
    @InjectView(R.id.text_image_view)
    TextView textImageView;

    private Animation show;
    private Animation hide;

    public ImageHeightFrameViewGroup(Context context) {
        super(context);
        init();
    }

    public ImageHeightFrameViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageHeightFrameViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflation must come before inject, which looks the three fields up among the inflated
     * children.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_image_height_frame, this, true);

        show = AnimationUtils.loadAnimation(getContext(), R.anim.show);
        hide = AnimationUtils.loadAnimation(getContext(), R.anim.hide);

        ButterKnife.inject(this);
    }

    /**
     * Clearing first cancels any earlier Glide load into frameImageView, so an old request cannot
     * land after the new one. With no image, the view is set to transparent and then emptied, so
     * nothing from a previous jingle remains. The caption is hidden in both cases, and jingle must
     * not be null.
     */
    public void bindFrame(Jingle jingle) {
        Glide.clear(frameImageView);
        if(jingle.getImage() != null) {
            Glide.with(getContext()).load(jingle.getImage()).dontAnimate().into(frameImageView);
        } else {
            frameImageView.setImageResource(android.R.color.transparent);
            frameImageView.setImageDrawable(null);
        }
        textImageView.setVisibility(GONE);
    }

    @Override
    public void onHide() {
        textImageView.startAnimation(hide);
    }

    @Override
    public void onShow() {
        textImageView.startAnimation(show);
    }
}
