/*
 * Binds MenuOptionFragmentDialog to the views of its inflated layout. inject looks up five views
 * by id and stores the unsubscribe and delete views in the dialog's package-private fields. It
 * also routes each view's clicks to the matching dialog method. reset clears those two fields
 * again. inject must run before the dialog touches either field, and the dialog calls it from
 * onCreateView.
 */
package com.selvilio.mobile.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

public class MenuOptionFragmentDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MenuOptionFragmentDialog target, Object source) {
    View view;
    // findRequiredView fails with an error naming this field and method if the layout has no view
    // with this id. A bad id therefore shows up at inject time, not on the first click.
    view = finder.findRequiredView(source, R.id.unsubscribe_button, "field 'unsubscribeButton' and method 'onSubcribe'");
    target.unsubscribeButton = (CHHTextView) view;
    // Clicks reach doClick through a DebouncingOnClickListener, which filters rapid repeat taps
    // before they are forwarded to the dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onSubcribe();
        }
      });
    view = finder.findRequiredView(source, R.id.delete_button, "field 'deleteButton' and method 'onDelete'");
    target.deleteButton = (CHHTextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onDelete();
        }
      });
    // The share, report and cancel views are only wired for clicks and never kept in fields, so
    // the dialog cannot change their visibility or text.
    view = finder.findRequiredView(source, R.id.share_button, "method 'onShare'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onShare();
        }
      });
    view = finder.findRequiredView(source, R.id.report_button, "method 'onReport'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onReport();
        }
      });
    view = finder.findRequiredView(source, R.id.cancel_button, "method 'onCancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onCancel();
        }
      });
  }

  /**
   * Only the two stored views are cleared. The click listeners stay on the views, which go away
   * with the dialog's view hierarchy.
   */
  public static void reset(MenuOptionFragmentDialog target) {
    target.unsubscribeButton = null;
    target.deleteButton = null;
  }
}
