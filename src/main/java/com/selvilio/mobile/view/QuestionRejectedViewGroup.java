/*
 * Shows a rejected question as a row that is clickable as a whole and passes each tap to a
 * listener the caller provides. The constructors inflate the layout and inject the answer text,
 * and the listener is set separately through its setter.
 */
package com.selvilio.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.R;

public class QuestionRejectedViewGroup extends RelativeLayout {
    @InjectView(R.id.question_answer_text_view)
    CHHTextView questionAnswerTextView;

    /**
     * No listener is set by default; it stays null until the setter is called.
     */
    QuestionRejectedViewGroupListener questionRejectedViewGroupListener;

    public QuestionRejectedViewGroup(Context context) {
        super(context);

        init();
    }

    public QuestionRejectedViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public QuestionRejectedViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_question_rejected, this, true);
        ButterKnife.inject(this);
    }

    public void setQuestionRejectedViewGroupListener(QuestionRejectedViewGroupListener questionRejectedViewGroupListener) {
        this.questionRejectedViewGroupListener = questionRejectedViewGroupListener;
    }

    // Bound to a click on the whole view group.
    @OnClick
    protected void onAnswerClick() {
        // The listener is called without a null check, so setQuestionRejectedViewGroupListener
        // must run before the row can be tapped, or the tap throws NullPointerException.
        questionRejectedViewGroupListener.onAnswerClick();
    }

    public interface QuestionRejectedViewGroupListener {
        void onAnswerClick();
    }
}
