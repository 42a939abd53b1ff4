/*
 * Binds the header's two text children from a source into an AlbumHeaderView's fields;
 * findRequiredView fails if either id is absent, and reset sets both fields back to null.
 */
package com.selvilio.mobile.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

public class AlbumHeaderView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.selvilio.mobile.view.AlbumHeaderView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.album_header_text_view, "field 'albumHeaderTextView'");
    target.albumHeaderTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.location_text_view, "field 'locationTextView'");
    target.locationTextView = (CHHTextView) view;
  }

  public static void reset(com.selvilio.mobile.view.AlbumHeaderView target) {
    target.albumHeaderTextView = null;
    target.locationTextView = null;
  }
}
