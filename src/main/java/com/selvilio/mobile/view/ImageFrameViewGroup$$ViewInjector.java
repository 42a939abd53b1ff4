/*
 * Wires ImageFrameViewGroup's ten fields to views of its inflated layout and sends container
 * clicks to onPlay. Each lookup is by id in source and fails with the quoted description if the
 * view is absent. Each view is cast to the field's type, so a layout with a different view class
 * fails here. reset drops every field reference afterward.
 */
package com.selvilio.mobile.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

public class ImageFrameViewGroup$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.selvilio.mobile.view.ImageFrameViewGroup target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_image_view, "field 'photoImageView'");
    target.photoImageView = (com.alvevo.lib.view.SquareImageView) view;
    view = finder.findRequiredView(source, R.id.frame_image_view, "field 'frameImageView'");
    target.frameImageView = (com.alvevo.lib.view.SquareImageView) view;
    view = finder.findRequiredView(source, R.id.play_image_view, "field 'playImageView'");
    target.playImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.circle_progess_bar, "field 'circleProgressBar'");
    target.circleProgressBar = (com.selvilio.mobile.view.CircleProgressBar) view;
    view = finder.findRequiredView(source, R.id.upload_progress, "field 'uploadProgress'");
    target.uploadProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.upload_container, "field 'uploadContainer'");
    target.uploadContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.timer_text_view, "field 'timerTextView'");
    target.timerTextView = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.powered_by_label, "field 'poweredByLabel'");
    target.poweredByLabel = (ImageView) view;
    view = finder.findRequiredView(source, R.id.timer_label, "field 'timerLabelContainer'");
    target.timerLabelContainer = (RelativeLayout) view;
    // The container is both a field and the click target, so this one lookup feeds both.
    view = finder.findRequiredView(source, R.id.container, "field 'container' and method 'onPlay'");
    target.container = (com.selvilio.mobile.view.SquareRelativeLayout) view;
    // The debouncing listener ignores repeat clicks that arrive before the main thread has
    // processed the first one, so a quick double tap calls onPlay once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPlay();
        }
      });
  }

  /**
   * Only fields are cleared; the click listener set in inject stays on the container view.
   */
  public static void reset(com.selvilio.mobile.view.ImageFrameViewGroup target) {
    target.photoImageView = null;
    target.frameImageView = null;
    target.playImageView = null;
    target.circleProgressBar = null;
    target.uploadProgress = null;
    target.uploadContainer = null;
    target.timerTextView = null;
    target.poweredByLabel = null;
    target.timerLabelContainer = null;
    target.container = null;
  }
}
