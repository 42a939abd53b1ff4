/*
 * Binds ImageHeightFrameViewGroup's two image views and its text view by id from source. Each view
 * is cast to its field's type, and the lookup fails if any view is absent; reset clears all three
 * references.
 */
package com.selvilio.mobile.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvilio.mobile.R;

public class ImageHeightFrameViewGroup$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.selvilio.mobile.view.ImageHeightFrameViewGroup target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_image_view, "field 'photoImageView'");
    target.photoImageView = (com.selvilio.mobile.view.SquareHeightImageView) view;
    view = finder.findRequiredView(source, R.id.frame_image_view, "field 'frameImageView'");
    target.frameImageView = (com.selvilio.mobile.view.SquareHeightImageView) view;
    view = finder.findRequiredView(source, R.id.text_image_view, "field 'textImageView'");
    target.textImageView = (TextView) view;
  }

  public static void reset(com.selvilio.mobile.view.ImageHeightFrameViewGroup target) {
    target.photoImageView = null;
    target.frameImageView = null;
    target.textImageView = null;
  }
}
