/*
 * Binds the ten views that MainActionBarViewGroup uses by resource id, and later releases them.
 * inject asks the finder for each id inside source, casts the view to the declared type of its
 * field and stores it on target. reset sets the same ten fields back to null so the target no
 * longer refers to those views.
 */
package com.selvilio.mobile.view;

import android.view.View;

import butterknife.ButterKnife;

import com.selvilio.mobile.R;

public class MainActionBarViewGroup$$ViewInjector {
  /**
   * Every lookup is required, so a missing id fails with the quoted field description instead of
   * leaving the field null. A view of another type fails at the cast. Lookups run in field order,
   * so a failure part way leaves the later fields unset.
   */
  public static void inject(ButterKnife.Finder finder, final com.selvilio.mobile.view.MainActionBarViewGroup target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_avatar, "field 'actionAvatar'");
    target.actionAvatar = (de.hdodenhof.circleimageview.CircleImageView) view;
    view = finder.findRequiredView(source, R.id.notification_label_text_view, "field 'notificationLabelTextView'");
    target.notificationLabelTextView = (com.alvevo.lib.view.CHHTextView) view;
    view = finder.findRequiredView(source, R.id.action_activities, "field 'actionActivities'");
    target.actionActivities = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.action_invite, "field 'actionInvite'");
    target.actionInvite = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.action_search, "field 'actionSearch'");
    target.actionSearch = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.interview, "field 'interview'");
    target.interview = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.notification_label, "field 'notificationLabel'");
    target.notificationLabel = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.invite_label, "field 'inviteLabel'");
    target.inviteLabel = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.search_label, "field 'searchLabel'");
    target.searchLabel = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.gallery_label, "field 'galleryLabel'");
    target.galleryLabel = (android.widget.FrameLayout) view;
  }

  /**
   * Only drops the target's references; the views themselves are not changed or removed from the
   * layout.
   */
  public static void reset(com.selvilio.mobile.view.MainActionBarViewGroup target) {
    target.actionAvatar = null;
    target.notificationLabelTextView = null;
    target.actionActivities = null;
    target.actionInvite = null;
    target.actionSearch = null;
    target.interview = null;
    target.notificationLabel = null;
    target.inviteLabel = null;
    target.searchLabel = null;
    target.galleryLabel = null;
  }
}
