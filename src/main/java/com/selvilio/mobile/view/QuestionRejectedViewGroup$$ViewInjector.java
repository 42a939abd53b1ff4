/*
 * Finds the answer text of a QuestionRejectedViewGroup by id and makes a tap anywhere on the group
 * call its onAnswerClick; reset() nulls the text field.
 */
package com.selvilio.mobile.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

public class QuestionRejectedViewGroup$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final QuestionRejectedViewGroup target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.question_answer_text_view, "field 'questionAnswerTextView'");
    target.questionAnswerTextView = (CHHTextView) view;
    // The listener goes on the target itself, because the click binding on onAnswerClick names no
    // view id.
    view = target;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onAnswerClick();
        }
      });
  }

  /**
   * The listener on the group stays attached after reset; only the text field is cleared.
   */
  public static void reset(QuestionRejectedViewGroup target) {
    target.questionAnswerTextView = null;
  }
}
