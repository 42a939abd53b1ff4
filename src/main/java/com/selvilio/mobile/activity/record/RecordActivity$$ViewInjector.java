/*
 * Looks up the record screen's name, location, list, avatar and next-button views by id, casts
 * them and stores them in RecordActivity's fields, and clears those fields again on reset.
 */
package com.selvilio.mobile.activity.record;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RecordActivity$$ViewInjector {
  /**
   * findRequiredView fails with the given field description when a view id is missing from the
   * inflated layout, so layout and field list must stay in step.
   */
  public static void inject(ButterKnife.Finder finder, final com.selvilio.mobile.activity.record.RecordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_text_view, "field 'mNameTextView'");
    target.mNameTextView = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.location_text_view, "field 'mLocationTextView'");
    target.mLocationTextView = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.record_audio_list_view, "field 'mRecordAudioListView'");
    target.mRecordAudioListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatar'");
    target.mAvatar = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.next_button, "field 'mNextButton'");
    target.mNextButton = (FrameLayout) view;
  }

  /**
   * Nulls every injected field so the activity stops holding references to its views after
   * teardown.
   */
  public static void reset(com.selvilio.mobile.activity.record.RecordActivity target) {
    target.mNameTextView = null;
    target.mLocationTextView = null;
    target.mRecordAudioListView = null;
    target.mAvatar = null;
    target.mNextButton = null;
  }
}
