/*
 * Binds the views of LoginActivity's layout into its package-private fields, and clears those
 * fields again. inject looks up each resource id in the given source and casts the view to the
 * field's type. reset sets the same ten fields to null.
 */
package com.selvilio.mobile.activity.login;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

public class LoginActivity$$ViewInjector {
  /**
   * findRequiredView fails when an id is missing from the source, so the layout must contain every
   * id listed here; the string names the field in that error.
   */
  public static void inject(ButterKnife.Finder finder, final com.selvilio.mobile.activity.login.LoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_logo, "field 'loginLogo'");
    // Each cast must match the widget type declared in the layout, or ClassCastException is
    // thrown.
    target.loginLogo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.login_tap_to_sign_up_text_view, "field 'loginTapToSignUpTextView'");
    target.loginTapToSignUpTextView = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.login_button_facebook, "field 'loginButtonFacebook'");
    target.loginButtonFacebook = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.login_button_twitter, "field 'loginButtonTwitter'");
    target.loginButtonTwitter = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.login_layout_button, "field 'loginLayoutButton'");
    target.loginLayoutButton = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.login_terms_of_use, "field 'loginTermsOfUse'");
    target.loginTermsOfUse = (CHHTextView) view;
    // This id lacks the login_ prefix yet is bound the same way, as a ProgressBar.
    view = finder.findRequiredView(source, R.id.loading_image, "field 'loadingImage'");
    target.loadingImage = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.login_content, "field 'loginContent'");
    target.loginContent = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.login_cover, "field 'loginCover'");
    target.loginCover = (ImageView) view;
    view = finder.findRequiredView(source, R.id.login_footer_logo_chh, "field 'loginFooterLogoChh'");
    target.loginFooterLogoChh = (ImageView) view;
  }

  /**
   * Nulls the same ten fields that inject fills, so the activity stops holding its views; any
   * field added to inject needs a matching line here.
   */
  public static void reset(com.selvilio.mobile.activity.login.LoginActivity target) {
    target.loginLogo = null;
    target.loginTapToSignUpTextView = null;
    target.loginButtonFacebook = null;
    target.loginButtonTwitter = null;
    target.loginLayoutButton = null;
    target.loginTermsOfUse = null;
    target.loadingImage = null;
    target.loginContent = null;
    target.loginCover = null;
    target.loginFooterLogoChh = null;
  }
}
