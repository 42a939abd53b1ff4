/*
 * Binds the photo counter's text and image child views to its fields once its layout is inflated;
 * reset nulls both fields again.
 */
package com.selvilio.mobile.view;

import android.view.View;

import butterknife.ButterKnife;

import com.selvilio.mobile.R;

public class PhotoCounterViewGroup$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.selvilio.mobile.view.PhotoCounterViewGroup target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent.
    view = finder.findRequiredView(source, R.id.counter_photo, "field 'counterPhoto'");
    target.counterPhoto = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.background_photo, "field 'backgroundPhoto'");
    target.backgroundPhoto = (android.widget.ImageView) view;
  }

  public static void reset(com.selvilio.mobile.view.PhotoCounterViewGroup target) {
    target.counterPhoto = null;
    target.backgroundPhoto = null;
  }
}
