/*
 * Binds FooterLoadingViewGroup's progress bar. inject looks the view up by id in source, fails if
 * it is absent, casts it and stores it in the field, and reset clears that reference.
 */
package com.selvilio.mobile.view;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.selvilio.mobile.R;

public class FooterLoadingViewGroup$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.selvilio.mobile.view.FooterLoadingViewGroup target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gif_image_view, "field 'mGifImageView'");
    target.mGifImageView = (ProgressBar) view;
  }

  public static void reset(com.selvilio.mobile.view.FooterLoadingViewGroup target) {
    target.mGifImageView = null;
  }
}
