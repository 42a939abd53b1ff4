/*
 * Binds the three child groups of a PostViewGroup by id and casts each to its field type; reset()
 * clears them, and no click listener is attached.
 */
package com.selvilio.mobile.view;

import android.view.View;

import butterknife.ButterKnife;

import com.selvilio.mobile.R;

public class PostViewGroup$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PostViewGroup target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_frame_view_group, "field 'imageFrameViewGroup'");
    target.imageFrameViewGroup = (ImageFrameViewGroup) view;
    view = finder.findRequiredView(source, R.id.post_description_view_group, "field 'postDescriptionViewGroup'");
    target.postDescriptionViewGroup = (PostDescriptionViewGroup) view;
    // Both description groups are looked up, so the post layout must contain both ids even though
    // only one is shown at a time.
    view = finder.findRequiredView(source, R.id.post_description_view_mine_group, "field 'postDescriptionViewMineGroup'");
    target.postDescriptionViewMineGroup = (PostDescriptionViewMineGroup) view;
  }

  public static void reset(PostViewGroup target) {
    target.imageFrameViewGroup = null;
    target.postDescriptionViewGroup = null;
    target.postDescriptionViewMineGroup = null;
  }
}
