/*
 * Settings header that shows a background picture, a round avatar, a username and a location. bind
 * picks the background from the last stored picture when one exists, else blurs the given
 * background image. The avatar is loaded through Glide, and both texts are always set. Getters
 * expose the background image view and the location text view so callers can change them later.
 */
package com.selvilio.mobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;
import com.selvilio.mobile.others.FastBlurImage;
import com.selvilio.mobile.util.StorageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class SettingHeaderViewGroup extends RelativeLayout {

    @InjectView(R.id.header_setting_image_view)
    ImageView headerSettingImageView;
    @InjectView(R.id.header_setting_avatar_image_view)
    CircleImageView headerSettingAvatarImageView;
    @InjectView(R.id.header_setting_username_text_view)
    CHHTextView headerSettingUsernameTextView;
    @InjectView(R.id.header_setting_location_text_view)
    CHHTextView headerSettingLocationTextView;

    public SettingHeaderViewGroup(Context context) {
        super(context);

        init();
    }

    public SettingHeaderViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SettingHeaderViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {

        // The layout is attached to this group before inject, which needs the views to exist.
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_setting_header, this, true);

        ButterKnife.inject(this);
    }

    /**
     * Background precedence: a file from StorageUtil.getLastPicture is shown unblurred. Without
     * one, backgroundImage is loaded and blurred. When both are null, the background view is not
     * touched and keeps its previous image.
     */
    public void bind(String backgroundImage, String avatar, String username, String location) {

            File file = StorageUtil.getLastPicture(getContext());

            if (file != null) {

                // The stored picture is shown as is, without the blur used for the remote image.
                Glide.with(getContext()).load(file).into(headerSettingImageView);

            } else {

                if (backgroundImage != null) {

                    // blur radius
                    final int radius = 5;

                    // Glide loads asynchronously; once the bitmap is ready, radius 5 is passed to
                    // FastBlurImage.build and the result is shown in the view.
                    Glide.with(getContext()).load(backgroundImage).asBitmap()
                            .into(new BitmapImageViewTarget(headerSettingImageView) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    super.setResource(FastBlurImage.build(resource, radius));
                                }
                            });
                }
            }

        // A null avatar leaves whatever the avatar view already shows.
        if (avatar != null) {
            Glide.with(getContext()).load(avatar).into(headerSettingAvatarImageView);

        }
        // Both texts are set every time, even when null.
        headerSettingUsernameTextView.setText(username);
        headerSettingLocationTextView.setText(location);
    }

    /**
     * Exposes the background view so callers can replace the picture after bind.
     */
    public ImageView getHeaderImageView() {
        return headerSettingImageView;
    }

    public CHHTextView getHeaderSettingLocationTextView() {
        return headerSettingLocationTextView;
    }
}
