/*
 * Shows one recording question as a list row and keeps its Record model and widgets in step with
 * recorder and player callbacks. bind draws the row from the Record's completed, mode, playing and
 * progress fields. The OnCaptureAudioListener callbacks then update that same Record as recording
 * ticks, finishes, or playback starts and stops, and each acts only when the question id or file
 * path matches this row. Because the Record is changed in place, a later bind restores what the
 * callbacks wrote. Finishing a recording or confirming a re-record sends a local
 * "action-more-record" broadcast, which tells the host either to move to the next question or to
 * refresh its adapter.
 */
package com.selvilio.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.record.InterfaceViewGroupRecord;
import com.selvilio.mobile.activity.record.RecordController;
import com.selvilio.mobile.dialog.CommonAlertDialog;
import com.selvilio.mobile.entity.Record;
import com.selvilio.mobile.util.Util;

public class RecordQuestionViewGroup extends RecordAudioViewGroup implements RecordController.OnCaptureAudioListener {

    /**
     * Log tag used by the two error callbacks.
     */
    private static final String TAG = "RecordQuestionViewGroup";
    /**
     * Row model passed to the host through onSetViewGroupRecord; the callbacks below write
     * progress, path and modes back into it.
     */
    private Record record;
    /**
     * Format string from resources, filled by String.format with the two-digit time produced by
     * numberFormat.
     */
    private String timeString;
    /**
     * Host callback. bind calls it without a null check, so it must be set through
     * setInterfaceViewGroupRecord before the first bind, while doRecord tolerates it being null.
     */
    private InterfaceViewGroupRecord interfaceViewGroupRecord;
    private int tempMode = 0;

    public RecordQuestionViewGroup(Context context) {
        super(context);
    }

    public RecordQuestionViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordQuestionViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setup() {
        timeString = getResources().getString(R.string.rd_record_textview_timelabel);
    }

    /**
     * Chooses one of four looks. Completed and still in recording mode shows only the red mic.
     * Completed and playing shows the stop icon with state mode 3. Completed and idle shows the
     * play icon with state mode 1. Not completed shows the record prompt with state mode 0. The
     * progress bar and time label reuse the progress saved in the Record.
     */
    @Override
    public void bind(Record record) {
        this.record = record;
        interfaceViewGroupRecord.onSetViewGroupRecord(record);
        questionTitleView.setText(record.getTitle());

        if (record.isRecordCompleted()) {
            if (record.getRecordMode() == Record.RECORDING_MODE) {
                // The two-argument getDrawable with a theme exists only from API 21, so older
                // devices fall back to the one-argument form; the same split recurs below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_mic_red, null));
                } else {
                    imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_mic_red));
                }
            } else {
                if (record.isPlaying()) {
                    record.setStateMode(3);
                    descriptionView.setText(getResources().getString(R.string.rd_record_button_taptorecordagain));
                    descriptionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_replay, 0);
                    imageViewRecord.setImageResource(R.drawable.ic_stop_white);
                    progressBar.setProgress(record.getProgress());
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.style_progress_bar_recorded));
                    // Integer division runs before Math.round, so the rounding has no effect:
                    // progress 1234 becomes 12 and is shown as "12".
                    timeView.setText(String.format(timeString, numberFormat(Math.round(record.getProgress() / 100))));
                } else {
                    record.setStateMode(1);
                    descriptionView.setText(getResources().getString(R.string.rd_record_button_taptorecordagain));
                    descriptionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_replay, 0);
                    imageViewRecord.setImageResource(R.drawable.ic_play_white);
                    progressBar.setProgress(record.getProgress());
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.style_progress_bar_recorded));
                    timeView.setText(String.format(timeString, numberFormat(Math.round(record.getProgress() / 100))));
                }
            }
        } else {
            if (record.getRecordMode() == Record.RECORDING_MODE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_mic_red, null));
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.style_progress_bar, null));
                } else {
                    imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_mic_red));
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.style_progress_bar));
                }
                record.setStateMode(0);
                descriptionView.setText(getResources().getString(R.string.rd_record_button_taptorecord));
                descriptionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dot_record, 0);
            } else {
                // After a confirmed re-record the bar restarts empty; otherwise it shows the saved
                // progress.
                if (record.isRecordAgain()) {
                    progressBar.setProgress(0);
                } else {
                    progressBar.setProgress(record.getProgress());
                }
                record.setStateMode(0);
                descriptionView.setText(getResources().getString(R.string.rd_record_button_taptorecord));
                descriptionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dot_record, 0);
                imageViewRecord.setImageResource(R.drawable.ic_mic_white);
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.style_progress_bar));
                // Here the progress is formatted without dividing by 100; after a re-record
                // confirmation it is 0, which numberFormat turns into "00".
                timeView.setText(String.format(timeString, numberFormat(record.getProgress())));
            }
        }

    }

    /**
     * Starts recording for this row through the host, passing false as the second argument;
     * nothing happens if no host is set.
     */
    @Override
    protected void doRecord() {
        if (interfaceViewGroupRecord != null) {
            interfaceViewGroupRecord.onDoRecord(record, false);
        }
    }

    /**
     * Tapping the description offers a re-record only once the question has a finished recording.
     */
    @Override
    protected void onDescriptionClicked() {
        if (record.isRecordCompleted()) {
            recordAgainConfirmation();
        }
    }

    /**
     * Only the row whose question id equals questionId changes: the outer test skips rows with a
     * smaller id and the inner equality test skips those with a larger one.
     */
    @Override
    public void onRecordFinished(String path, boolean isFinishRecording, int questionId) {
        Util.log(String.valueOf("record id: " + record.getQuestionId()));
        if (record.getQuestionId() >= questionId) {
            // Only a non-empty path with isFinishRecording false updates the row; any other
            // combination leaves it as it is.
            if (path != null && !path.equals("") && !isFinishRecording) {
                if (questionId == record.getQuestionId()) {
                    // The new file path becomes the key that the playback callbacks below match
                    // against.
                    record.setPath(path);
                    record.setRecordCompleted(true);
                    record.setStateMode(1);
                    record.setRecordMode(2);
                    descriptionView.setText(getResources().getString(R.string.rd_record_button_taptorecordagain));
                    descriptionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_replay, 0);
                    imageViewRecord.setImageResource(R.drawable.ic_play_white);

                    // A first recording advances the host to the next question, so question 4
                    // finishing sends position 5. A re-recording, with isRecordAgain still true
                    // from the confirmation, only asks for an adapter refresh.
                    if (!record.isRecordAgain()) {
                        Intent moreRecord = new Intent("action-more-record");
                        moreRecord.putExtra("extra-record-position", record.getQuestionId() + 1);//next question
                        moreRecord.putExtra("extra-record-state", "next_question");

                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(moreRecord);

                        // The host is told about the finish only on the advance path.
                        interfaceViewGroupRecord.setIsFinishRecording(true);
                    } else {
                        Intent moreRecord = new Intent("action-more-record");
                        moreRecord.putExtra("extra-record-state", "refresh_adapter");

                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(moreRecord);
                    }
                }
            }
        }
    }

    /**
     * Ticks apply only to the matching row while it is in recording mode. The duration is stored
     * in the Record so a rebind restores the bar, and the label divides by 100, so 2350 gives 23,
     * shown as "23".
     */
    @Override
    public void onRecording(int recordDuration, int questionId) {
        if (record.getQuestionId() == questionId && record.getRecordMode() == Record.RECORDING_MODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_mic_red, null));
            } else {
                imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_mic_red));
            }
            record.setProgress(recordDuration);
            progressBar.setProgress(recordDuration);
            timeView.setText(String.format(timeString, numberFormat(Math.round(recordDuration / 100))));
        }

    }

    /**
     * Recording errors are only logged; the row's state is left unchanged.
     */
    @Override
    public void onRecordError(String error) {
        Log.d(TAG, "error=>" + error);
    }

    /**
     * A start for this row's path switches it once to the stop icon and state mode 3, ignoring
     * repeats while already playing. Any event for another path calls stopPlayer, so playback
     * starting elsewhere resets this row.
     */
    @Override
    public void onPlaying(boolean start, String path) {
        if (record.getPath().equals(path)) {
            if (start) {
                if (!record.isPlaying()) {
                    record.setStateMode(3);
                    record.setIsPlaying(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_stop_white, null));
                    } else {
                        imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_stop_white));
                    }
                }
            }
        } else {
            stopPlayer();
        }
    }

    /**
     * Does nothing unless this row is playing; otherwise it returns the row to state mode 1 and
     * the play icon.
     */
    protected void stopPlayer() {
        if (record.isPlaying()) {
            record.setIsPlaying(false);
            record.setStateMode(1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_white, null));
            } else {
                imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_white));
            }
        }
    }

    /**
     * Acts only when start is true and the path is this row's, restoring the idle playback look.
     */
    @Override
    public void onPlayFinished(boolean start, String path) {
        if (start) {
            if (record.getPath().equals(path)) {
                record.setStateMode(1);
                record.setIsPlaying(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_white, null));
                } else {
                    imageViewRecord.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_white));
                }
            }
        }

    }

    /**
     * Playback errors are only logged.
     */
    @Override
    public void onPlayError(String error) {
        Log.d(TAG, "error=>" + error);
    }

    /**
     * Copies the player's state mode onto the Record of the row that owns the path, without
     * touching any view.
     */
    @Override
    public void onChangeStatePlayer(int stateMode, String path) {
        if (record.getPath().equals(path)) {
            record.setStateMode(stateMode);
        }
    }

    /**
     * Both the path and the question id must match; state mode and record mode are then both set
     * to RECORDING_MODE.
     */
    @Override
    public void onChangeStateRecord(int questionId, String path) {
        if (record.getPath().equals(path)) {
            if (record.getQuestionId() == questionId) {
                record.setStateMode(Record.RECORDING_MODE);
                record.setRecordMode(Record.RECORDING_MODE);
            }
        }
    }

    /**
     * Same confirmation as tapping the description, but reached from outside by path.
     */
    @Override
    public void onRecordAgain(String path) {
        if (record.getPath().equals(path)) {
            if (record.isRecordCompleted()) {
                recordAgainConfirmation();
            }
        }
    }

    /**
     * Casts the context to Activity, so the view must be hosted directly in an Activity.
     */
    private void recordAgainConfirmation() {
        CommonAlertDialog.confirmationAlert((Activity) getContext(),
                R.string.app_name,
                R.string.rd_record_dialog_recordagainconfirmation,
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);

                        // Clears the recording and flags it as a re-record. The next bind then
                        // empties the progress bar, and the next finished recording refreshes the
                        // adapter instead of moving on.
                        record.setProgress(0);
                        record.setPath("");
                        record.setRecordCompleted(false);
                        record.setRecordAgain(true);
                        record.setRecordMode(0);

                        Intent moreRecord = new Intent("action-more-record");
                        moreRecord.putExtra("extra-record-state", "refresh_adapter");

                        // No view changes here; the row's new look comes from the reset Record
                        // once bind runs again.
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(moreRecord);
                    }
                });
    }

    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12". Any value below 10, negatives included,
     * gets a leading zero.
     */
    private String numberFormat(int time) {
        if (time < 10) {
            return "0" + time;
        } else {
            return String.valueOf(time);
        }
    }

    public void setInterfaceViewGroupRecord(InterfaceViewGroupRecord interfaceViewGroupRecord) {
        this.interfaceViewGroupRecord = interfaceViewGroupRecord;
    }
}
