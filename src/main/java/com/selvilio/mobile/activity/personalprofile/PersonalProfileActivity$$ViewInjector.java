/*
 * Binds the three views PersonalProfileActivity uses by looking each one up by layout id in the
 * source and casting it to the field's type, and clears the same fields on reset.
 */
package com.selvilio.mobile.activity.personalprofile;

import android.view.View;

import butterknife.ButterKnife;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;
import com.selvilio.mobile.view.NestedListView;

// Generated code from Butter Knife. Do not modify!
public class PersonalProfileActivity$$ViewInjector {
  /**
   * Each lookup fails when the id is absent from the source; the quoted text names the field in
   * that error.
   */
  public static void inject(ButterKnife.Finder finder, final PersonalProfileActivity target, Object source) {
        View view;
    view = finder.findRequiredView(source, R.id.tv_edit_profile_title, "field 'tvEditProfileTitle'");
    target.tvEditProfileTitle = (CHHTextView) view;
      view = finder.findRequiredView(source, R.id.tv_edit_profile_bio, "field 'tvEditProfileBio'");
    target.tvEditProfileBio = (CHHTextView) view;
      view = finder.findRequiredView(source, R.id.lv_reference, "field 'lvReference'");
    target.lvReference = (NestedListView) view;
      }

  /**
   * Nulls every bound field so the activity holds no view references until it is bound again.
   */
  public static void reset(PersonalProfileActivity target) {
        target.tvEditProfileTitle = null;
    target.tvEditProfileBio = null;
    target.lvReference = null;
      }
}
