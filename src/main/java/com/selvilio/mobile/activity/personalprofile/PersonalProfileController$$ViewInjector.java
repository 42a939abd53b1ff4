/*
 * Routes item clicks on the reference list to PersonalProfileController.onItemClick, passing the
 * adapter view, row view, position and id straight through; reset is empty because no fields are
 * bound.
 */
package com.selvilio.mobile.activity.personalprofile;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.selvilio.mobile.R;

// Generated code from Butter Knife. Do not modify!
public class PersonalProfileController$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PersonalProfileController target, Object source) {
        View view;
    view = finder.findRequiredView(source, R.id.lv_reference, "method 'onItemClick'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {

          // The raw AdapterView cast lets the wildcard-typed view match the controller's
          // AdapterView<EditProfileAdapter> parameter.
          target.onItemClick((AdapterView) p0, p1, p2, p3);
        }
      });
      }

  public static void reset(PersonalProfileController target) {
      }
}
