/*
 * Looks up the header's background image, avatar, username and location views by id and assigns
 * them to the settings header's fields. reset sets all four back to null.
 */
package com.selvilio.mobile.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingHeaderViewGroup$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SettingHeaderViewGroup target, Object source) {
    View view;
    // Each lookup is required, so an id missing from the inflated layout fails with a message
    // naming the field.
    view = finder.findRequiredView(source, R.id.header_setting_image_view, "field 'headerSettingImageView'");
    target.headerSettingImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.header_setting_avatar_image_view, "field 'headerSettingAvatarImageView'");
    target.headerSettingAvatarImageView = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.header_setting_username_text_view, "field 'headerSettingUsernameTextView'");
    target.headerSettingUsernameTextView = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.header_setting_location_text_view, "field 'headerSettingLocationTextView'");
    target.headerSettingLocationTextView = (CHHTextView) view;
  }

  /**
   * Nulls every bound view so the header no longer holds references to them.
   */
  public static void reset(SettingHeaderViewGroup target) {
    target.headerSettingImageView = null;
    target.headerSettingAvatarImageView = null;
    target.headerSettingUsernameTextView = null;
    target.headerSettingLocationTextView = null;
  }
}
