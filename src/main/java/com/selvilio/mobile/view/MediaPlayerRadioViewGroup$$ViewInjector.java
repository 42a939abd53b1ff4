/*
 * Binds the media player view group's child views to its fields and wires taps on the jingle image
 * and the play button to its onJingle and onPlay methods. inject must run after the group's layout
 * is inflated, because every lookup is required, and reset clears the same six fields again.
 */
package com.selvilio.mobile.view;

import android.view.View;

import butterknife.ButterKnife;

import com.selvilio.mobile.R;

public class MediaPlayerRadioViewGroup$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.selvilio.mobile.view.MediaPlayerRadioViewGroup target, Object source) {
    View view;
    // findRequiredView throws, using the quoted description, instead of returning null when the id
    // is not found under source, so a layout without this id fails here.
    view = finder.findRequiredView(source, R.id.jingle_image_view, "field 'jingleImageView' and method 'onJingle'");
    target.jingleImageView = (com.selvilio.mobile.view.SquareHeightImageView) view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so one burst of taps reaches
    // onJingle once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onJingle();
        }
      });
    view = finder.findRequiredView(source, R.id.name_text_view, "field 'nameTextView'");
    target.nameTextView = (com.alvevo.lib.view.CHHTextView) view;
    view = finder.findRequiredView(source, R.id.time_text_view, "field 'timeTextView'");
    target.timeTextView = (com.alvevo.lib.view.CHHTextView) view;
    view = finder.findRequiredView(source, R.id.play_button, "field 'playButton' and method 'onPlay'");
    target.playButton = (com.selvilio.mobile.view.SquareHeightImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPlay();
        }
      });
    view = finder.findRequiredView(source, R.id.download_progress, "field 'downloadProgress'");
    target.downloadProgress = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.animate_view, "field 'animateView'");
    target.animateView = (android.widget.LinearLayout) view;
  }

  /**
   * Only the field references are cleared; the click listeners set by inject stay on the views
   * themselves.
   */
  public static void reset(com.selvilio.mobile.view.MediaPlayerRadioViewGroup target) {
    target.jingleImageView = null;
    target.nameTextView = null;
    target.timeTextView = null;
    target.playButton = null;
    target.downloadProgress = null;
    target.animateView = null;
  }
}
