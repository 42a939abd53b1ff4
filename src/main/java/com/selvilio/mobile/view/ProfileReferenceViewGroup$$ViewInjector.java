/*
 * Finds the checkbox and title text of a ProfileReferenceViewGroup by id and stores them; reset()
 * nulls both, and no click handler is wired here.
 */
package com.selvilio.mobile.view;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

public class ProfileReferenceViewGroup$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ProfileReferenceViewGroup target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cb_profile_reference, "field 'cbProfileReference'");
    target.cbProfileReference = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.tv_profile_reference, "field 'tvProfileReference'");
    target.tvProfileReference = (CHHTextView) view;
  }

  public static void reset(ProfileReferenceViewGroup target) {
    target.cbProfileReference = null;
    target.tvProfileReference = null;
  }
}
