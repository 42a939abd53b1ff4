/*
 * Binds the avatar, name and location views by id and routes avatar clicks through a debouncing
 * listener to onAvatar. reset nulls all three fields.
 */
package com.selvilio.mobile.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SelectInterviewViewGroup$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SelectInterviewViewGroup target, Object source) {
    View view;
    // Required lookup: a missing id fails with this description, which names both the field and
    // the click method.
    view = finder.findRequiredView(source, R.id.select_interview_avatar, "field 'mSelectInterviewAvatar' and method 'onAvatar'");
    target.mSelectInterviewAvatar = (CircleImageView) view;
    // Rapid repeated taps are collapsed, so one tap opens one profile screen.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onAvatar();
        }
      });
    view = finder.findRequiredView(source, R.id.select_interview_name, "field 'mSelectInterviewName'");
    target.mSelectInterviewName = (CHHTextView) view;
    view = finder.findRequiredView(source, R.id.select_interview_location, "field 'mSelectInterviewLocation'");
    target.mSelectInterviewLocation = (CHHTextView) view;
  }

  public static void reset(SelectInterviewViewGroup target) {
    target.mSelectInterviewAvatar = null;
    target.mSelectInterviewName = null;
    target.mSelectInterviewLocation = null;
  }
}
