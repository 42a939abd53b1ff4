/*
 * Shows one question-and-answer row: a play button with a circular progress ring for the question
 * audio, a nested answer recorder and a reject panel. bindDataPost copies state from an Answers
 * model into the widgets. The playback callbacks then write playing, complete and progress flags
 * back into that same model, so rebinding redraws the current state. Each callback first checks,
 * by path or id, that the event concerns this row's question. Reject and answer actions write the
 * question status through DaoFacade and then notify UpdateUiAnswer.
 */
package com.selvilio.mobile.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.answer.AnswerController;
import com.selvilio.mobile.activity.answer.InterfaceViewGroup;
import com.selvilio.mobile.activity.record.InterfaceViewGroupRecord;
import com.selvilio.mobile.controller.MediaRecorderController;
import com.selvilio.mobile.entity.Answers;
import com.selvilio.mobile.entity.Question;
import com.selvilio.mobile.entity.Record;
import com.selvilio.mobile.entity.TbQuestion;
import com.selvilio.mobile.storage.database.DaoFacade;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class AnswerViewGroup extends LinearLayout implements RecordAnswerViewGroup.RecordAnswerInterface, QuestionRejectedViewGroup.QuestionRejectedViewGroupListener, AnswerController.ViewGroupCallback {

    @InjectView(R.id.circle_progressbar_answer_background)
    CircleProgressBar mCircleProgressbarAnswerBackground;
    @InjectView(R.id.circle_progressbar_answer)
    CircleProgressBar mCircleProgressbarAnswer;
    @InjectView(R.id.btn_play_question)
    ImageView mBtnPlayQuestion;
    @InjectView(R.id.record_answer_audio)
    RecordAnswerViewGroup mRecordAnswerAudio;
    @InjectView(R.id.reject_layout)
    QuestionRejectedViewGroup mRejectLayout;

    private Animation show;
    private Animation hide;
    protected UpdateUiAnswer updateUiAnswer;
    private Record record;
    private Answers answers;
    private Handler handler;
    private Question question;
    /**
     * onRejectAnswer refuses a new reject once DaoFacade reports this many for the question key,
     * and the label prints it as the total.
     */
    private final int MAX_REJECTS = 3;
    private List<TbQuestion> rejectedQuestions;
    private FileInputStream inputStream = null;

    private InterfaceViewGroup interfaceViewGroup;
    private InterfaceViewGroupRecord interfaceViewGroupRecord;
    private RecordAnswerViewGroup recordAnswerAudio;
    private QuestionRejectedViewGroup rejectLayout;

    /**
     * Status codes written both to the store and to the Question: 1 marks rejected, matching the
     * "1" that bindDataPost checks to show the reject panel, and 0 marks answered.
     */
    private int rejectQuestion = 1;
    private int answerQuestion = 0;

    /**
     * Fallback question id, copied into the Record only when the Record's own id is 0 at bind
     * time.
     */
    private int idQuestion;

    /**
     * Mode values for onUpdateQuestionButton; only PLAY_MODE is compared, and any other value
     * takes the stop branch.
     */
    private int PLAY_MODE = 1;
    private int PAUSE_MODE = 0;

    public AnswerViewGroup(Context context) {
        super(context);
        init();
    }

    public AnswerViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnswerViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * recordAnswerAudio and rejectLayout are found by the same ids as mRecordAnswerAudio and
     * mRejectLayout, so they refer to the same children. Registering this view as their listener
     * routes recorder and panel events back here.
     */
    private void init() {
        View itemView = (LayoutInflater.from(getContext()).inflate(R.layout.view_group_item_answer, this, true));

        ButterKnife.inject(this);

        recordAnswerAudio = (RecordAnswerViewGroup)
                itemView.findViewById(R.id.record_answer_audio);
        rejectLayout = (QuestionRejectedViewGroup)
                itemView.findViewById(R.id.reject_layout);

        rejectedQuestions = new ArrayList<>();

        recordAnswerAudio.setRecordAnswerInterface(this);
        rejectLayout.setQuestionRejectedViewGroupListener(this);

        mCircleProgressbarAnswerBackground.setStrokeWidth(5f);
        mCircleProgressbarAnswer.setStrokeWidth(5f);

        // The Handler uses the constructing thread's looper; onFinishProgressbar uses it to delay
        // the icon change.
        handler = new Handler();

        // onFinishProgressbar waits the same 500 ms before hiding the ring, so the fill animation
        // can finish first.
        mCircleProgressbarAnswer.setAnimationDuration(500);

        show = AnimationUtils.loadAnimation(getContext(), R.anim.show_reject);
        hide = AnimationUtils.loadAnimation(getContext(), R.anim.hide_reject);

    }


    public void bindDataPost(Answers answers) {
        this.answers = answers;
        recordAnswerAudio.setAnswers(answers);
        question = answers.getListOfQuestion();
        record = answers.getListOfRecordAnswer();

        mCircleProgressbarAnswer.clearAnimation();

        // setIdQuestion must be called before this method for the fallback id to reach the Record.
        if (record.getQuestionId() == 0) {
            record.setQuestionId(idQuestion);
        }

        if (answers.getListOfQuestion().getStatus().equals("1")) {
            rejectLayout.setVisibility(View.VISIBLE);
        } else {
            rejectLayout.setVisibility(View.GONE);
        }

        // When playing, the ring shows the stored progress with a pause icon; otherwise the ring
        // is hidden and zeroed. On Lollipop and later the theme is passed to getDrawable.
        if (answers.getListOfQuestion().isPlaying()) {
            Log.d("this answers2 : " ,"" + answers.getListOfRecordAnswer().getQuestionId());
            Log.d("answers2 playing: ", "" + answers.getListOfQuestion().getProgress());

            mCircleProgressbarAnswer.setVisibility(View.VISIBLE);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBtnPlayQuestion.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_answer, getContext().getTheme()));
            } else {
                mBtnPlayQuestion.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_answer));
            }

            mCircleProgressbarAnswer.setProgress(answers.getListOfQuestion().getProgress());
        } else {
            Log.d("answers2 not playing : " ,"" + answers.getListOfRecordAnswer().getQuestionId());
            Log.d("answers2 not playing ", ""+answers.getListOfQuestion().getProgress());

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBtnPlayQuestion.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_answer, getContext().getTheme()));
            } else {
                mBtnPlayQuestion.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_answer));
            }
            mCircleProgressbarAnswer.setVisibility(View.INVISIBLE);
            mCircleProgressbarAnswer.setProgress(0);
        }


        // Runs after the playing branch, so a completed question always ends with a visible, empty
        // ring and the play icon.
        if (answers.getListOfQuestion().isComplete()) {
            mCircleProgressbarAnswer.setVisibility(View.VISIBLE);
            mCircleProgressbarAnswer.setProgress(0);
            mBtnPlayQuestion.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_answer));
        }


        // The recorded progress is treated as milliseconds and cut to whole seconds by integer
        // division, so 4500 becomes "4". With no path, a fixed hint is shown instead.
        if(this.answers.getListOfRecordAnswer().getPath() != null){
            int time = this.answers.getListOfRecordAnswer().getProgress();
            String stringTime = String.valueOf(time / 1000);
            recordAnswerAudio.timeView.setText(String.format(getResources()
                            .getString(R.string.rd_answer_textview_timeanswerlabel),
                            stringTime));
        }else{
            recordAnswerAudio.timeView.setText(getResources().getString(R.string.rd_answer_toast_timeanswershow));
        }
        // With 2 stored rejects, the label is formatted with "2" and "3".
        rejectedQuestions = DaoFacade.getInstance()
                .getRejectedQuestions(this.answers.getListOfQuestion().getKey());
        String counter = String.valueOf(rejectedQuestions.size());
        String rejectLimit = String.valueOf(MAX_REJECTS);
        recordAnswerAudio.rejectView.setText(String.format(getResources()
                .getString(R.string.rd_answer_textview_rejectedlabel),
                counter, rejectLimit));
        // The listener is set again on every bind and routes the tap to this instance's
        // onRejectAnswer.
        recordAnswerAudio.rejectView.setOnClickListener(v -> {
            onRejectAnswer();
        });
        bindRecord(this.answers);

    }

    public void bindRecord(Answers answers){
        recordAnswerAudio.setAnswers(answers);
        recordAnswerAudio.bind(answers.getListOfRecordAnswer());
    }

    @Override
    public void onCompletion(String pathName) {
        // Completion of any other file is ignored; only this row's question path resets the row to
        // stopped.
        if (this.answers.getListOfQuestion().getQuestionPath().equals(pathName)){
            answers.getListOfQuestion().setPlaying(false);
            answers.getListOfQuestion().setComplete(true);
            mBtnPlayQuestion.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_answer));
            mCircleProgressbarAnswer.setVisibility(View.INVISIBLE);
            mCircleProgressbarAnswer.setProgress(0);
        }
    }


    /**
     * Playback itself is left to interfaceViewGroup, so the tap does nothing until
     * setInterfaceViewGroup has been called.
     */
    @OnClick(R.id.btn_play_question)
    protected void onClickPlayQuestion() {

        if (interfaceViewGroup != null) {
            interfaceViewGroup.onPlayQuestion(answers);
        }

    }

    @Override
    public void onRejectAnswer() {
        // Counts rejects through DaoFacade rather than the cached list. With 2 stored rejects the
        // reject proceeds; with 3, only a toast appears.
        rejectedQuestions = DaoFacade.getInstance()
                .getRejectedQuestions(this.answers.getListOfQuestion().getKey());

        if (rejectedQuestions.size() >= MAX_REJECTS) {
            Toast.makeText(getContext(), getContext().getString(R.string.rd_answer_toast_rejectmaximum), Toast.LENGTH_SHORT).show();
        } else {
            // An active recording is stopped before the question is marked rejected.
            if (MediaRecorderController.getInstance().isRecording()){
                recordAnswerAudio.stop();
            }
            rejectLayout.setVisibility(View.VISIBLE);
            rejectLayout.startAnimation(show);
            String idQuestion = this.answers.getListOfQuestion().getId();
            // Writes status 1 to the store and to the in-memory Question, so a later bindDataPost
            // shows the reject panel.
            DaoFacade.getInstance().updateStatusQuestion(idQuestion,
                    String.valueOf(rejectQuestion));
            question.setStatus(String.valueOf(rejectQuestion));
            this.answers.setListOfQuestion(question);
            // Re-read after the write, so the label shows the count the store now reports.
            rejectedQuestions = DaoFacade.getInstance()
                    .getRejectedQuestions(this.answers.getListOfQuestion().getKey());
            String counter = String.valueOf(rejectedQuestions.size());
            String rejectLimit = String.valueOf(MAX_REJECTS);
            recordAnswerAudio.rejectView.setText(String.format(getResources()
                            .getString(R.string.rd_answer_textview_rejectedlabel),
                    counter, rejectLimit));
            // No null check here, so setUpdateUiAnswer must be called before a reject or answer
            // action reaches this line.
            updateUiAnswer.onChangeDataAnswer();
        }
    }

    @Override
    public void onAnswerClick() {

        String idQuestion = this.answers.getListOfQuestion().getId();
        DaoFacade.getInstance().updateStatusQuestion(idQuestion, String.valueOf(answerQuestion));
        rejectLayout.startAnimation(hide);
        rejectLayout.setVisibility(View.GONE);
        question.setStatus(String.valueOf(answerQuestion));
        this.answers.setListOfQuestion(question);
        rejectedQuestions = DaoFacade.getInstance()
                .getRejectedQuestions(this.answers.getListOfQuestion().getKey());
        String counter = String.valueOf(rejectedQuestions.size());
        String rejectLimit = String.valueOf(MAX_REJECTS);
        recordAnswerAudio.rejectView.setText(String.format(getResources()
                        .getString(R.string.rd_answer_textview_rejectedlabel),
                counter, rejectLimit));
        updateUiAnswer.onChangeDataAnswer();

    }

    @Override
    public void onUpdateQuestionButton(int mode, String pathName, int duration) {
        // In PLAY_MODE the ring restarts at 0 with its maximum set to duration, so later
        // setProgress values share that scale, and the host is told to start ticking. Any other
        // mode marks the question complete and hides the ring.
        if (this.answers.getListOfQuestion().getQuestionPath().equals(pathName)) {
            if (mode == PLAY_MODE) {
                mCircleProgressbarAnswer.setProgress(0);
                mCircleProgressbarAnswer.setVisibility(View.VISIBLE);
                mBtnPlayQuestion.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_answer));
                this.answers.getListOfQuestion().setPlaying(true);
                this.answers.getListOfQuestion().setComplete(false);

                mCircleProgressbarAnswer.setMax(duration);

                Log.d("view_group duration : ", String.valueOf(duration));

                // Requires setInterfaceViewGroup to have been called.
                interfaceViewGroup.onTickTimer();

            } else {
                this.answers.getListOfQuestion().setPlaying(false);
                this.answers.getListOfQuestion().setComplete(true);
                Log.d("view_group :","stop 2");
                mBtnPlayQuestion.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_answer));
                mCircleProgressbarAnswer.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setUpdateUiAnswer(UpdateUiAnswer updateUiAnswer) {
        this.updateUiAnswer = updateUiAnswer;
    }

    public void setInterfaceViewGroup(InterfaceViewGroup interfaceViewGroup) {
        this.interfaceViewGroup = interfaceViewGroup;
    }

    @Override
    public void setOnProgressbarAnswer(float progress, Answers answers) {
        // Matches by question id. On a match, the progress is stored truncated to int, so 1234.7
        // becomes 1234, and the question is marked playing. A tick for another question resets
        // this row's model to stopped with zero progress.
        if (this.answers.getListOfQuestion().getId().equals(answers.getListOfQuestion().getId())) {
            mCircleProgressbarAnswer.setProgress(progress);
            this.answers.getListOfQuestion().setProgress((int) progress);
            this.answers.getListOfQuestion().setPlaying(true);
            this.answers.getListOfQuestion().setComplete(false);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBtnPlayQuestion.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_answer, getContext().getTheme()));
            } else {
                mBtnPlayQuestion.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_answer));
            }
            Log.d("answers2 end progress: ", String.valueOf(progress) + ", id: " + this.answers.getListOfQuestion().getId());
        } else {
            mCircleProgressbarAnswer.setProgress(0);
            this.answers.getListOfQuestion().setProgress(0);
            this.answers.getListOfQuestion().setPlaying(false);
            this.answers.getListOfQuestion().setComplete(true);
            Log.d("answers2 progress: ", "ignore changes progress bar");
        }
    }

    @Override
    public void onFinishProgressbar(long duration, Answers answer) {
        // Matches by question path. Both branches mark the question complete, zero its stored
        // progress and report the timer's end. The matching row animates the ring to duration and
        // the other row to 0, and both swap to the play icon after 500 ms.
        if (this.answers.getListOfQuestion().getQuestionPath().equals(answer.getListOfQuestion().getQuestionPath())) {
            mCircleProgressbarAnswer.setProgressWithAnimation(duration);
            this.answers.getListOfQuestion().setPlaying(false);
            this.answers.getListOfQuestion().setComplete(true);
            this.answers.getListOfQuestion().setProgress(0);
            interfaceViewGroup.onFinishTimer();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBtnPlayQuestion.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_answer));
                    mCircleProgressbarAnswer.setVisibility(View.INVISIBLE);
                }
            }, 500);
        } else {
            mCircleProgressbarAnswer.setProgressWithAnimation(0);
            this.answers.getListOfQuestion().setPlaying(false);
            this.answers.getListOfQuestion().setComplete(true);
            this.answers.getListOfQuestion().setProgress(0);
            interfaceViewGroup.onFinishTimer();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBtnPlayQuestion.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_answer));
                    mCircleProgressbarAnswer.setVisibility(View.INVISIBLE);
                }
            }, 500);
        }
    }

    /**
     * Host callback fired after a reject or an answer has changed a question's status.
     */
    public interface UpdateUiAnswer {
        void onChangeDataAnswer();
    }

    public void setInterfaceViewGroupRecord(InterfaceViewGroupRecord interfaceViewGroupRecord){
        this.interfaceViewGroupRecord = interfaceViewGroupRecord;
        // The listener is also forwarded to the nested recorder, so the recorder reports to the
        // same host.
        recordAnswerAudio.setInterfaceViewGroupRecord(interfaceViewGroupRecord);
    }

    public RecordAnswerViewGroup getRecordAnswerAudio() {
        return recordAnswerAudio;
    }

    public void setIdQuestion(int idQuestion){
        this.idQuestion = idQuestion;
    }
}
