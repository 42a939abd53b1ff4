/*
 * Binds the search bar's text field and close label by id and wires the close label's click to
 * doClosePage, with reset clearing both fields again.
 */
package com.selvilio.mobile.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvevo.lib.view.CHHEditText;
import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

public class SearchActionBarViewGroup$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SearchActionBarViewGroup target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.search_edit_text, "field 'searchEditText'");
    target.searchEditText = (CHHEditText) view;
    view = finder.findRequiredView(source, R.id.search_close_text_view, "field 'searchCloseTextView' and method 'doClosePage'");
    target.searchCloseTextView = (CHHTextView) view;
    // The debouncing listener drops rapid repeated taps, so a double tap does not call doClosePage
    // twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.doClosePage();
        }
      });
  }

  public static void reset(SearchActionBarViewGroup target) {
    target.searchEditText = null;
    target.searchCloseTextView = null;
  }
}
