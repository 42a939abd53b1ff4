/*
 * Fills each view field of a PostDescriptionViewGroup from a view hierarchy and can clear those
 * fields again. inject looks up each id in source through the ButterKnife finder and casts the
 * result to the field's declared type. reset nulls the same fields so the target no longer holds
 * the views.
 */
package com.selvilio.mobile.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds static helpers only. They reach the target's fields directly, so those fields must stay
 * non-private and in this package.
 */
public class PostDescriptionViewGroup$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so a layout without one of these ids fails here
   * rather than leaving a field null. The quoted "field '...'" text names the field in that
   * failure message. Each cast must match the widget type declared in the layout, or a
   * ClassCastException is thrown. Example: photo_image_view must be a CircleImageView.
   */
  public static void inject(ButterKnife.Finder finder, final PostDescriptionViewGroup target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_image_view, "field 'avatarImageView'");
    target.avatarImageView = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.name_text_view, "field 'nameTextView'");
    target.nameTextView = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.date_text_view, "field 'dateTextView'");
    target.dateTextView = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.like_text_view, "field 'likeTextView'");
    target.likeTextView = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.comment_text_view, "field 'commentTextView'");
    target.commentTextView = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.interview_with_text_view, "field 'interviewWithTextView'");
    target.interviewWithTextView = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.interview_name_text_view, "field 'interviewNameTextView'");
    target.interviewNameTextView = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.description_text_view, "field 'descriptionTextView'");
    target.descriptionTextView = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.instagram_button, "field 'instagramButton'");
    target.instagramButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.facebook_button, "field 'facebookButton'");
    target.facebookButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.twitter_button, "field 'twitterButton'");
    target.twitterButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.share_more_button, "field 'shareMoreButton'");
    target.shareMoreButton = (ImageView) view;
    // Field and id names differ here: the menu_image_view id fills menuButton.
    view = finder.findRequiredView(source, R.id.menu_image_view, "field 'menuButton'");
    target.menuButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.likes_users_text_view, "field 'listUserTextView'");
    target.listUserTextView = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.like_image_view, "field 'likeImageView'");
    target.likeImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.comment_image_view, "field 'commentImageView'");
    target.commentImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.follow_image_view, "field 'followImageView'");
    target.followImageView = (ImageView) view;
    // likes_users_container is stored as likeDescription. bind and bindPostData show or hide this
    // container as a whole.
    view = finder.findRequiredView(source, R.id.likes_users_container, "field 'likeDescription'");
    target.likeDescription = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.post_description, "field 'postDescription'");
    target.postDescription = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.share_container, "field 'shareContainer'");
    target.shareContainer = (LinearLayout) view;
  }

  /**
   * Clears exactly the twenty fields that inject sets. Any field added to inject needs a matching
   * line here, or the target keeps a reference to that view.
   */
  public static void reset(PostDescriptionViewGroup target) {
    target.avatarImageView = null;
    target.nameTextView = null;
    target.dateTextView = null;
    target.likeTextView = null;
    target.commentTextView = null;
    target.interviewWithTextView = null;
    target.interviewNameTextView = null;
    target.descriptionTextView = null;
    target.instagramButton = null;
    target.facebookButton = null;
    target.twitterButton = null;
    target.shareMoreButton = null;
    target.menuButton = null;
    target.listUserTextView = null;
    target.likeImageView = null;
    target.commentImageView = null;
    target.followImageView = null;
    target.likeDescription = null;
    target.postDescription = null;
    target.shareContainer = null;
  }
}
