/*
 * Wires the controller's click handler: inject finds the required no-content button in the source
 * view and sends its debounced clicks to onContentButton, and reset has nothing to undo.
 */
package com.selvilio.mobile.activity.main.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvilio.mobile.R;

public class MainFragmentController$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainFragmentController target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.no_content_button, "method 'onContentButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onContentButton();
        }
      });
  }

  public static void reset(MainFragmentController target) {
  }
}
