/*
 * Routes clicks on the play, previous and next images to the controller's onPlay, onPrev and
 * onNext. Each listener is a Butter Knife DebouncingOnClickListener, which ignores clicks that
 * arrive right after one it has just accepted, so a fast double tap runs the method once.
 */
package com.selvilio.mobile.activity.player;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvilio.mobile.R;

// Generated code from Butter Knife. Do not modify!
public class PlayerController$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlayerController target, Object source) {
        View view;
    view = finder.findRequiredView(source, R.id.play_button, "method 'onPlay'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {

          target.onPlay();
        }
      });
      view = finder.findRequiredView(source, R.id.prev_button, "method 'onPrev'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {

          target.onPrev();
        }
      });
      view = finder.findRequiredView(source, R.id.next_button, "method 'onNext'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {

          target.onNext();
        }
      });
      }

  /**
   * Empty because only listeners are set and no fields are bound, so there is nothing to clear.
   */
  public static void reset(PlayerController target) {
      }
}
