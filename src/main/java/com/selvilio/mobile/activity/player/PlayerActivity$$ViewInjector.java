/*
 * Binds the eight views PlayerActivity uses: name, elapsed-time and duration labels, the pager,
 * the seek bar, and the play, previous and next images. Each view is looked up by layout id in the
 * source and cast to its field's type, and reset clears all eight fields.
 */
package com.selvilio.mobile.activity.player;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

// Generated code from Butter Knife. Do not modify!
public class PlayerActivity$$ViewInjector {
  /**
   * A lookup fails when its id is missing from the source, and the quoted text names the field.
   * The cast fails when the layout holds a view of another type under that id.
   */
  public static void inject(ButterKnife.Finder finder, final PlayerActivity target, Object source) {
        View view;
    view = finder.findRequiredView(source, R.id.name_text_view, "field 'nameTextView'");
    target.nameTextView = (CHHTextView) view;
      view = finder.findRequiredView(source, R.id.timer_text_view, "field 'timerTextView'");
    target.timerTextView = (CHHTextView) view;
      view = finder.findRequiredView(source, R.id.duration_text_view, "field 'durationTextView'");
    target.durationTextView = (CHHTextView) view;
      view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = (ViewPager) view;
      view = finder.findRequiredView(source, R.id.player_seek_bar, "field 'playerSeekBar'");
    target.playerSeekBar = (SeekBar) view;
      view = finder.findRequiredView(source, R.id.play_button, "field 'playButton'");
    target.playButton = (ImageView) view;
      view = finder.findRequiredView(source, R.id.prev_button, "field 'prevButton'");
    target.prevButton = (ImageView) view;
      view = finder.findRequiredView(source, R.id.next_button, "field 'nextButton'");
    target.nextButton = (ImageView) view;
      }

  /**
   * Nulls every field so the activity keeps no view references; binding again sets them anew.
   */
  public static void reset(PlayerActivity target) {
        target.nameTextView = null;
    target.timerTextView = null;
    target.durationTextView = null;
    target.viewPager = null;
    target.playerSeekBar = null;
    target.playButton = null;
    target.prevButton = null;
    target.nextButton = null;
      }
}
