/*
 * Drives one answer row of a recording list. It turns a Record's flags into the mic, play or stop
 * icon, the progress bar and the time label, and it reacts to recorder and player callbacks that
 * carry a question id or a file path. Each callback is checked against the bound record, so events
 * for other rows leave this one unchanged. Changes are written to the Record as well as to the
 * views. Finished recordings and record-again resets are reported through the
 * InterfaceViewGroupRecord, which must be set before bind.
 */
package com.selvilio.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.record.RecordController.OnCaptureAudioListener;
import com.selvilio.mobile.activity.record.InterfaceViewGroupRecord;
import com.selvilio.mobile.controller.CaptureAudioController;
import com.selvilio.mobile.dialog.CommonAlertDialog;
import com.selvilio.mobile.entity.Answers;
import com.selvilio.mobile.entity.Record;
import com.selvilio.mobile.util.Util;

import java.io.FileInputStream;

public class RecordAnswerViewGroup extends RecordAudioViewGroup implements OnCaptureAudioListener {

    private static final String TAG = "RecordAnswerViewGroup";

    private int                                    tempMode            = 0;
    private Answers                                answers;
    private String                                 timeString;
    private RecordAnswerInterface                  recordAnswerInterface;
    private Record                                 record;
    private CaptureAudioController                 captureAudioController;
    private MediaMetadataRetriever                 retriever           = new MediaMetadataRetriever();
    private InterfaceViewGroupRecord               interfaceViewGroupRecord;
    private FileInputStream                        inputStream         = null;

    public RecordAnswerViewGroup(Context context) {
        super(context);
    }

    public RecordAnswerViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordAnswerViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This runs from the base constructor's init, before this class's field initializers. Only
     * fields without an initializer, such as timeString and captureAudioController, may be set
     * here, because giving them an initializer would overwrite what setup stores. The bar's max
     * and the controller's time limit are both 45000, and onRecording feeds the bar the raw
     * progress value.
     */
    @Override
    protected void setup() {
        this.timeString = getResources().getString(R.string.rd_answer_textview_timeanswerlabel);
        this.rejectView.setVisibility(VISIBLE);
        this.questionTitleView.setVisibility(GONE);
        this.timeView.setText(getContext().getResources().getString(R.string.rd_answer_toast_timeanswershow));
        this.progressBar.setMax(45000);
        this.captureAudioController = new CaptureAudioController(getContext());
        this.captureAudioController.setTimeLimit(45000);
    }

    /**
     * Rebuilds the row from the record alone, because the view may show a different record each
     * time. A completed record in RECORDING_MODE shows the red mic. Any other completed record
     * shows the stop icon with state 3 if it is playing, and the play icon with state 1 if not. A
     * record that is not completed shows the white mic with state 0 in RECORDING_MODE, and the
     * tap-to-record prompt otherwise.
     */
    @Override
    public void bind(Record record) {
        this.record = record;
        // The interface is used with no null check, so setInterfaceViewGroupRecord must be called
        // before bind.
        this.interfaceViewGroupRecord.onSetViewGroupRecord(record);
        this.questionTitleView.setText(record.getTitle());
        if (record.isRecordCompleted()) {
            if (record.getRecordMode() == Record.RECORDING_MODE) {
                // getDrawable(int, Theme) exists only from API 21, so older devices use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_mic_red, null));
                } else {
                    this.imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_mic_red));
                }
            } else {
                if (this.record.isPlaying()) {
                    this.record.setStateMode(3);
                    this.descriptionView.setText(getResources().getString(R.string.rd_record_button_taptorecordagain));
                    this.descriptionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_replay, 0);
                    this.imageViewRecord.setImageResource(R.drawable.ic_stop_white);
                    this.progressBar.setProgress(record.getProgress());
                    this.progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.style_progress_bar_recorded));
                    // Integer division runs first, so Math.round has nothing left to round. A
                    // progress of 12500 gives 12, shown as "12", and 7999 gives 7, shown as "07".
                    this.timeView.setText(String.format(timeString, numberFormat(Math.round(record.getProgress() / 1000))));
                } else {
                    this.record.setStateMode(1);
                    this.descriptionView.setText(getResources().getString(R.string.rd_record_button_taptorecordagain));
                    this.descriptionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_replay, 0);
                    this.imageViewRecord.setImageResource(R.drawable.ic_play_white);
                    this.progressBar.setProgress(record.getProgress());
                    this.progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.style_progress_bar_recorded));
                    this.timeView.setText(String.format(timeString, numberFormat(Math.round(record.getProgress() / 1000))));
                }
            }
        } else {
            if (record.getRecordMode() == Record.RECORDING_MODE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_mic_white, null));
                    this.progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.style_progress_bar));
                } else {
                    this.imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_mic_white));
                    this.progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.style_progress_bar));
                }
                this.record.setStateMode(0);
            } else {
                // After a record-again reset the bar is shown empty even if a progress value is
                // still stored.
                if (this.record.isRecordAgain()) {
                    this.progressBar.setProgress(0);
                } else {
                    this.progressBar.setProgress(record.getProgress());
                }
                this.record.setStateMode(0);
                this.descriptionView.setText(getResources().getString(R.string.rd_record_button_taptorecord));
                this.descriptionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dot_record, 0);
                this.imageViewRecord.setImageResource(R.drawable.ic_mic_white);
                this.progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.style_progress_bar));
                this.timeView.setText(String.format(timeString, numberFormat(record.getProgress())));
            }
        }
    }

    /**
     * The base class calls this for throttled clicks on the record area. The base method is empty,
     * so the only effect is the listener call with false.
     */
    @Override
    protected void doRecord() {
        super.doRecord();
        if (this.interfaceViewGroupRecord != null) {
            this.interfaceViewGroupRecord.onDoRecord(this.record, false);
        }
    }

    /**
     * A description tap does something only when the recording is completed: it asks whether to
     * record again.
     */
    @Override
    protected void onDescriptionClicked() {
        super.onDescriptionClicked();
        if (this.record.isRecordCompleted()) {
            recordAgainConfirmation();
        }
    }

    @Override
    protected void onRejectQuestion() {
        super.onRejectQuestion();
    }

    /**
     * Pads values below 10 with one leading zero, so 5 becomes "05" and 10 stays "10".
     */
    private String numberFormat(int val) {
        String ret;
        if (val < 10)
            ret = "0" + val;
        else
            ret = String.valueOf(val);
        return ret;
    }

    public Answers getAnswers() {
        return answers;
    }

    public void setAnswers(Answers answers) {
        this.answers = answers;
    }

    public void setRecordAnswerInterface(RecordAnswerInterface recordAnswerInterface) {
        this.recordAnswerInterface = recordAnswerInterface;
    }

    /**
     * Makes the same listener call as doRecord, for callers outside the click path.
     */
    public void stop() {
        if (this.interfaceViewGroupRecord != null) {
            this.interfaceViewGroupRecord.onDoRecord(this.record, false);
        }
    }

    /**
     * Reads the file's duration metadata, which MediaMetadataRetriever reports in milliseconds. It
     * splits the whole seconds into hours, minutes and seconds and returns only the seconds part:
     * 75000 ms is 75 s, which is 0 h and 1 min, so it returns 15. Any exception, such as a missing
     * file or absent metadata, gives 0.
     */
    private int getDuration(String path) {
        long result = 0;
        try {
            inputStream = new FileInputStream(path);
            retriever.setDataSource(inputStream.getFD());
            inputStream.close();
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = Long.parseLong(time) / 1000;
            long hours = duration / 3600;
            long minutes = (duration - hours * 3600) / 60;
            long seconds = duration - (hours * 3600 + minutes * 60);
            result = seconds;
        } catch (Exception e) {
        }
        return (int)result;
    }

    @Override
    public void onRecordFinished(String path, boolean isFinishRecording, int questionId) {
        Util.log(String.valueOf("record id: " + this.record.getQuestionId()));
        // Only a successful finish counts: a non-empty path, with isFinishRecording false. The id
        // check then limits it to this row's question.
        if (this.record.getQuestionId() >= questionId && path != null && !path.equals("") && !isFinishRecording) {
            if (questionId == this.record.getQuestionId()) {
                this.record.setPath(path);
                this.record.setRecordCompleted(true);
                this.record.setStateMode(1);
                // Mode 2 moves the record out of RECORDING_MODE, so later onRecording ticks no longer update
                // this row.
                this.record.setRecordMode(2);
                this.descriptionView.setText(getResources().getString(R.string.rd_record_button_taptorecordagain));
                this.descriptionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_replay, 0);
                this.imageViewRecord.setImageResource(R.drawable.ic_play_white);
                this.progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.style_progress_bar_recorded));
                // getAnswers returns whatever setAnswers last stored, which is null if setAnswers
                // was never called.
                this.interfaceViewGroupRecord.onFinishRecording(getAnswers());
            }
        }
    }

    /**
     * Ignores ticks for another question id and ticks that arrive while the record is not in
     * RECORDING_MODE. The progress is also stored on the record, so a later bind can restore the
     * bar and the label.
     */
    @Override
    public void onRecording(int progress, int id) {
        if (this.record.getQuestionId()==id && this.record.getRecordMode() == Record.RECORDING_MODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_mic_red, null));
            } else {
                this.imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_mic_red));
            }
            this.record.setProgress(progress);
            this.progressBar.setProgress(progress);
            this.timeView.setText(String.format(this.timeString, numberFormat(Math.round(progress / 1000))));
        }
    }

    @Override
    public void onRecordError(String message) {

    }

    /**
     * A playback event for this row's path marks the record as playing once. A repeated event, or
     * one with playing false, changes nothing. An event for any other path calls stopPlayer, so
     * this row drops its stop icon when another file starts playing.
     */
    @Override
    public void onPlaying(boolean playing, String path) {
        if (this.record.getPath().equals(path)) {
            if (!playing || this.record.isPlaying()) return;
            this.record.setStateMode(3);
            this.record.setIsPlaying(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_stop_white, null));
            } else {
                this.imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_stop_white));
            }
        } else {
            this.stopPlayer();
        }
    }

    /**
     * Switches back to the play icon only when playback of this row's own file ended with a true
     * status.
     */
    @Override
    public void onPlayFinished(boolean status, String path) {
        if (status && this.record.getPath().equals(path)) {
            this.record.setStateMode(1);
            this.record.setIsPlaying(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_white, null));
            } else {
                this.imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_white));
            }
        }
    }

    @Override
    public void onPlayError(String message) {

    }

    /**
     * Copies the player's mode onto the record, but only for this row's file.
     */
    @Override
    public void onChangeStatePlayer(int mode, String path) {
        if (this.record.getPath().equals(path)) {
            this.record.setStateMode(mode);
        }
    }

    /**
     * Both the path and the id must match before the record enters RECORDING_MODE, which
     * onRecording then requires.
     */
    @Override
    public void onChangeStateRecord(int id, String path) {
        if (this.record.getPath().equals(path)
                && this.record.getQuestionId()==id) {
            this.record.setStateMode(Record.RECORDING_MODE);
            this.record.setRecordMode(Record.RECORDING_MODE);
        }
    }

    /**
     * Shows the same confirmation as a description tap, but reached through a callback matched by
     * path.
     */
    @Override
    public void onRecordAgain(String path) {
        if (this.record.getPath().equals(path) && this.record.isRecordCompleted()) {
            recordAgainConfirmation();
        }
    }

    /**
     * The context is cast to Activity, so this view must be created with an Activity context or
     * the cast throws. On confirm, the record is cleared (progress 0, empty path, not completed,
     * record mode 0) and flagged for record again. Only then is onNotifyAdapter called with the
     * record and the answers.
     */
    private void recordAgainConfirmation() {
        CommonAlertDialog.confirmationAlert((Activity)getContext(),
                R.string.app_name,
                R.string.rd_record_dialog_recordagainconfirmation,
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        record.setProgress(0);
                        record.setPath("");
                        record.setRecordCompleted(false);
                        record.setRecordAgain(true);
                        record.setRecordMode(0);
                        interfaceViewGroupRecord.onNotifyAdapter(record, getAnswers());
                    }
                });
    }

    /**
     * Does nothing unless the record is playing. Otherwise it clears the flag, sets state 1 and
     * shows the play icon.
     */
    protected void stopPlayer() {
        if (this.record.isPlaying()) {
            this.record.setIsPlaying(false);
            this.record.setStateMode(1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_white, null));
            } else {
                this.imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_white));
            }
        }
    }

    public void setInterfaceViewGroupRecord(InterfaceViewGroupRecord interfaceViewGroupRecord) {
        this.interfaceViewGroupRecord = interfaceViewGroupRecord;
    }

    public interface RecordAnswerInterface {
        void onRejectAnswer();
    }
}
