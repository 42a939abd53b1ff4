/*
 * Wires the login screen's three clickable views to LoginController: the Facebook button, the
 * Twitter button and the terms-of-use link. Each view gets a debouncing listener that forwards the
 * click to the matching controller method.
 */
package com.selvilio.mobile.activity.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvilio.mobile.R;

public class LoginController$$ViewInjector
{
  /**
   * findRequiredView fails with the given description if a view id is missing from the layout. The
   * debouncing listener drops rapid repeat taps, so one tap starts only one login flow.
   */
  public static void inject(ButterKnife.Finder finder, final LoginController target, Object source)
  {
    ((View)finder.findRequiredView(source, R.id.login_button_facebook, "method 'doLoginFacebook'")).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        target.doLoginFacebook();
      }
    });
    ((View)finder.findRequiredView(source, R.id.login_button_twitter, "method 'doLoginTwitter'")).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        target.doLoginTwitter();
      }
    });
    ((View)finder.findRequiredView(source, R.id.login_terms_of_use, "method 'goToTermsOfUse'")).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        target.goToTermsOfUse();
      }
    });
  }

  public static void reset(LoginController target) {}
}
