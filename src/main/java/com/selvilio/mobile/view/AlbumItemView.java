/*
 * A grid cell for one picture that loads the image with Glide and overlays a selection marker.
 * bind sets the marker from the Picture without animation. showSelected and hideSelected animate
 * the marker and keep isSelected in step, so the hide animation plays only after a shown state.
 */
package com.selvilio.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.alvevo.lib.view.SquareImageView;
import com.selvilio.mobile.R;
import com.selvilio.mobile.entity.Picture;

public class AlbumItemView extends LinearLayout {

    @InjectView(R.id.photo_image_views)
    SquareImageView photoImageViews;
    @InjectView(R.id.selected_image_view)
    SquareImageView selectedImageView;

    private Animation show;
    private Animation hide;

    /**
     * Whether the marker currently counts as shown; bind and showSelected set it, and hideSelected
     * clears it.
     */
    private boolean isSelected;

    public AlbumItemView(Context context) {
        super(context);
        init();
    }

    public AlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlbumItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_album_item, this, true);

        ButterKnife.inject(this);

        show = AnimationUtils.loadAnimation(getContext(), R.anim.select_album_show);
        hide = AnimationUtils.loadAnimation(getContext(), R.anim.select_album_hide);
    }

    public void bind(Picture picture) {

        isSelected = picture.isSelected();

        // Requests a 300 by 300 pixel decode with center cropping, and shows the placeholder
        // drawable while the load is pending.
        Glide.with(getContext())
                .load(picture.getUri())
                .placeholder(R.drawable.placeholder_no_image)
                .override(300, 300)
                .centerCrop()
                .into(photoImageViews);

        if (picture.isSelected()) {
            selectedImageView.setVisibility(View.VISIBLE);
        } else {
            selectedImageView.setVisibility(View.INVISIBLE);
        }
    }

    public void showSelected() {
        isSelected = true;
        selectedImageView.setVisibility(View.VISIBLE);
        selectedImageView.startAnimation(show);
    }

    /**
     * Always hides the marker, but runs the hide animation only if the cell was selected; calling
     * this twice animates once, because the first call clears isSelected.
     */
    public void hideSelected() {
        selectedImageView.setVisibility(INVISIBLE);
        if (isSelected) {
            selectedImageView.startAnimation(hide);
            isSelected = false;
        }
    }

    public SquareImageView getPhotoImageViews() {
        return photoImageViews;
    }
}
