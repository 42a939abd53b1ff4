/*
 * Attaches the feed screen's mini player view to FeedActivity.mediaPlayerViewGroup on inject and
 * clears that reference on reset; the view is required, so inject fails if the layout lacks it.
 */
package com.selvilio.mobile.activity.feed;

import android.view.View;

import butterknife.ButterKnife;

import com.selvilio.mobile.R;
import com.selvilio.mobile.view.MediaPlayerRadioViewGroup;

public class FeedActivity$$ViewInjector {
  public static void reset(FeedActivity target) {
    target.mediaPlayerViewGroup = null;
  }

  public static void inject(ButterKnife.Finder finder, FeedActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.media_player_view_group, "field 'mediaPlayerViewGroup'");
    target.mediaPlayerViewGroup = (MediaPlayerRadioViewGroup) view;
  }
}
