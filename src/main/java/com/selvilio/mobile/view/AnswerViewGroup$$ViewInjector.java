/*
 * Binds the five children of an AnswerViewGroup by id: two progress rings, the play button, the
 * answer recorder and the reject panel. Each is required and cast to its field type, and reset
 * nulls all five.
 */
package com.selvilio.mobile.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvilio.mobile.R;

public class AnswerViewGroup$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.selvilio.mobile.view.AnswerViewGroup target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.circle_progressbar_answer_background, "field 'mCircleProgressbarAnswerBackground'");
    target.mCircleProgressbarAnswerBackground = (CircleProgressBar) view;
    view = finder.findRequiredView(source, R.id.circle_progressbar_answer, "field 'mCircleProgressbarAnswer'");
    target.mCircleProgressbarAnswer = (CircleProgressBar) view;
    view = finder.findRequiredView(source, R.id.btn_play_question, "field 'mBtnPlayQuestion' and method 'onClickPlayQuestion'");
    target.mBtnPlayQuestion = (ImageView) view;
    // DebouncingOnClickListener ignores a click that follows another in quick succession, so a
    // fast double tap calls onClickPlayQuestion once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClickPlayQuestion();
        }
      });
    view = finder.findRequiredView(source, R.id.record_answer_audio, "field 'mRecordAnswerAudio'");
    target.mRecordAnswerAudio = (RecordAnswerViewGroup) view;
    view = finder.findRequiredView(source, R.id.reject_layout, "field 'mRejectLayout'");
    target.mRejectLayout = (QuestionRejectedViewGroup) view;
  }

  /**
   * Clears only the field references; the click listener stays attached to the view.
   */
  public static void reset(com.selvilio.mobile.view.AnswerViewGroup target) {
    target.mCircleProgressbarAnswerBackground = null;
    target.mCircleProgressbarAnswer = null;
    target.mBtnPlayQuestion = null;
    target.mRecordAnswerAudio = null;
    target.mRejectLayout = null;
  }
}
