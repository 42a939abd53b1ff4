/*
 * Binds the edit-profile screen's views to its controller. A debounced click on the add-reference
 * button calls onAddReferenceClick, and a tap on a reference list row passes the adapter view, row
 * view, position and id on to onItemClick.
 */
package com.selvilio.mobile.activity.editprofile;

import android.view.View;

import butterknife.ButterKnife;

import com.selvilio.mobile.R;

public class EditProfileController$$ViewInjector {
  public static void reset(EditProfileController target) {
  }

  /**
   * Both views are looked up as required, so inject can only run once the layout holding them is
   * in place.
   */
  public static void inject(ButterKnife.Finder finder, final EditProfileController target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fab_reference, "method 'onAddReferenceClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAddReferenceClick();
        }
      });
    view = finder.findRequiredView(source, R.id.lv_reference, "method 'onItemClick'");
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          target.onItemClick((android.widget.AdapterView) p0, p1, p2, p3);
        }
      });
  }
}
