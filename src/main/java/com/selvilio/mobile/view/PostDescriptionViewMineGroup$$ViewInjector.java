/*
 * Looks up each view a PostDescriptionViewMineGroup needs inside the given source, casts it to the
 * field's type and stores it on the target, then routes taps on the photo to the target's
 * goToProfile. reset() nulls the same six fields.
 */
package com.selvilio.mobile.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostDescriptionViewMineGroup$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PostDescriptionViewMineGroup target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every id here
    // must exist in the layout the target inflates before inject runs.
    view = finder.findRequiredView(source, R.id.photo_image_view, "field 'photoImageView' and method 'goToProfile'");
    target.photoImageView = (CircleImageView) view;
    // The debouncing listener drops a click that arrives before it re-enables itself, so a fast
    // double tap calls goToProfile once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.goToProfile();
        }
      });
    view = finder.findRequiredView(source, R.id.name_text_view, "field 'nameTextView'");
    target.nameTextView = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.to_text_view, "field 'toTextView'");
    target.toTextView = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.status_text_view, "field 'statusTextView'");
    target.statusTextView = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.date_text_view, "field 'dateTextView'");
    target.dateTextView = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.description_text_view, "field 'descriptionTextView'");
    target.descriptionTextView = (CHHTextView) view;
  }

  /**
   * Only the fields are cleared; the click listener set on the photo view stays attached.
   */
  public static void reset(PostDescriptionViewMineGroup target) {
    target.photoImageView = null;
    target.nameTextView = null;
    target.toTextView = null;
    target.statusTextView = null;
    target.dateTextView = null;
    target.descriptionTextView = null;
  }
}
