/*
 * Wires a ShareDetailViewGroup to its inflated layout. inject looks up each child view in source
 * through the finder, casts it into the matching target field, and gives each of the five image
 * buttons a click listener that calls the target's handler. The string passed with each lookup
 * names the field and method, so a missing view fails with a readable error. reset nulls the same
 * six fields so the target stops holding the views.
 */
package com.selvilio.mobile.view;

import android.view.View;

import butterknife.ButterKnife;

import com.selvilio.mobile.R;

public class ShareDetailViewGroup$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.selvilio.mobile.view.ShareDetailViewGroup target, Object source) {
    // One local is reused for every lookup; each cast and listener must come before the next
    // lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.instagram_button, "field 'instagramButton' and method 'onInstagram'");
    target.instagramButton = (android.widget.ImageView) view;
    // ButterKnife's debouncing listener drops rapid repeat clicks. The anonymous class reaches the
    // view group through the final target parameter.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onInstagram();
        }
      });
    view = finder.findRequiredView(source, R.id.facebook_button, "field 'facebookButton' and method 'onFacebook'");
    target.facebookButton = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onFacebook();
        }
      });
    view = finder.findRequiredView(source, R.id.twitter_button, "field 'twitterButton' and method 'onTwitter'");
    target.twitterButton = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTwitter();
        }
      });
    view = finder.findRequiredView(source, R.id.share_more_button, "field 'shareMoreButton' and method 'onShare'");
    target.shareMoreButton = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onShare();
        }
      });
    view = finder.findRequiredView(source, R.id.menu_image_view, "field 'menuImageView' and method 'onMenu'");
    target.menuImageView = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onMenu();
        }
      });
    // The share container only needs its field, with no click handler, so the lookup is cast and
    // stored directly.
    target.mShareContainer = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.share_container, "field 'mShareContainer'");
  }

  /**
   * Clears exactly the fields set in inject, leaving any listeners on the views in place.
   */
  public static void reset(com.selvilio.mobile.view.ShareDetailViewGroup target) {
    target.instagramButton = null;
    target.facebookButton = null;
    target.twitterButton = null;
    target.shareMoreButton = null;
    target.menuImageView = null;
    target.mShareContainer = null;
  }
}
