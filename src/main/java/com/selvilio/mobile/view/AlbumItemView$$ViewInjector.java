/*
 * Binds the photo and selection-marker image views of an AlbumItemView by id, failing through
 * findRequiredView if either is missing; reset clears both fields to null.
 */
package com.selvilio.mobile.view;

import android.view.View;

import butterknife.ButterKnife;

import com.alvevo.lib.view.SquareImageView;
import com.selvilio.mobile.R;

public class AlbumItemView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.selvilio.mobile.view.AlbumItemView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_image_views, "field 'photoImageViews'");
    target.photoImageViews = (SquareImageView) view;
    view = finder.findRequiredView(source, R.id.selected_image_view, "field 'selectedImageView'");
    target.selectedImageView = (SquareImageView) view;
  }

  public static void reset(com.selvilio.mobile.view.AlbumItemView target) {
    target.photoImageViews = null;
    target.selectedImageView = null;
  }
}
