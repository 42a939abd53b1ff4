/*
 * Binds ReportOptionFragmentDialog to its layout. Five reason views are looked up by id, and each
 * is wired to the dialog's onReport, which receives the tapped view. The cancel view is wired to
 * cancel. No view is stored in a field, so reset has nothing to clear. The dialog calls inject
 * from onCreateView after inflating its layout.
 */
package com.selvilio.mobile.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvilio.mobile.R;

public class ReportOptionFragmentDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ReportOptionFragmentDialog target, Object source) {
    View view;
    // The error text names onReport. A layout without this id therefore fails at inject time with
    // a message that points to the handler.
    view = finder.findRequiredView(source, R.id.spam_button, "method 'onReport'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          // The tapped view is cast to TextView because onReport reads its text as the report
          // reason. Each of the five ids must therefore belong to a TextView or a subclass, or the
          // click throws ClassCastException.
          target.onReport((TextView) p0);
        }
      });
    view = finder.findRequiredView(source, R.id.inappropriate_button, "method 'onReport'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onReport((TextView) p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bullying_button, "method 'onReport'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onReport((TextView) p0);
        }
      });
    view = finder.findRequiredView(source, R.id.self_harm_button, "method 'onReport'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onReport((TextView) p0);
        }
      });
    view = finder.findRequiredView(source, R.id.not_interesting_button, "method 'onReport'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onReport((TextView) p0);
        }
      });
    // The cancel view only dismisses. It is wired separately because cancel takes no view
    // argument.
    view = finder.findRequiredView(source, R.id.cancel_button, "method 'cancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.cancel();
        }
      });
  }

  /**
   * Empty because inject keeps no view references in the target.
   */
  public static void reset(ReportOptionFragmentDialog target) {
  }
}
