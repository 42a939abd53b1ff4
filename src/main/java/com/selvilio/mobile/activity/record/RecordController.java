/*
 * Controls a screen of recordable answers. It records each Record through the shared
 * MediaRecorderController, plays finished recordings back on one MediaPlayer, and zips the
 * completed files to hand on to FrameActivity. onDoRecord is the entry point: depending on the
 * record's state it starts or stops playback, starts a recording, or stops the one in progress.
 * Every state change is broadcast to the callback list held by the activity's adapter. The
 * recorder and player are only set in onPostCreate, so that must run before any record or play
 * call.
 */
package com.selvilio.mobile.activity.record;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alvevo.lib.util.SoundUtil;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.frame.FrameActivity;
import com.selvilio.mobile.base.BaseActivityController;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.controller.MediaRecorderController;
import com.selvilio.mobile.dialog.CommonAlertDialog;
import com.selvilio.mobile.entity.Answers;
import com.selvilio.mobile.entity.PostData;
import com.selvilio.mobile.entity.Record;
import com.selvilio.mobile.util.Util;
import com.selvilio.mobile.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecordController extends BaseActivityController<RecordActivity> implements InterfaceViewGroupRecord, MediaPlayer.OnCompletionListener
        , MediaRecorder.OnErrorListener, MediaPlayer.OnErrorListener, AbsListView.OnScrollListener {

    private static final String SELVILIO_DIRECTORY_NAME = "Selvilio";

    private File audioFile;
    protected boolean isRecording;
    protected boolean isPlaying;
    protected String urlPath;
    private String pathString;
    protected MediaPlayer player;
    /**
     * Countdown for the recording in progress; it is replaced on each start and cancelled by
     * stopRecording.
     */
    private Timer countUp;
    /**
     * Milliseconds. It is used both as the recorder's max duration and as the countdown length, so
     * setTimeLimit only affects recordings started after the call.
     */
    private int timeLimit = 15000;
    /**
     * Created with no looper argument, so posted work runs on the thread that constructed this
     * controller. onStartRecording relies on it to leave its background thread.
     */
    private Handler handler = new Handler();

    private OnCaptureAudioListener onCaptureAudioListener;
    protected boolean isFinishRecording;

    private MediaRecorderController recorder;
    /**
     * The record whose file is loaded in the player. The adapter is told to stop this one, not the
     * record passed to stopMusic.
     */
    private Record playingRecord;
    // 0 initial, 1 stopped, 2 recording, 3 playing
    private int tempMode = 0;

    public RecordController(RecordActivity activity) {
        super(activity);
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();

        recorder = MediaRecorderController.getInstance();

        player = new MediaPlayer();
    }

    /**
     * Proceeds only when storage is mounted and no recording is running; during a recording the
     * tap does nothing beyond the sound. Only records marked completed are zipped, so the question
     * count is the number of finished answers, not of all records.
     */
    protected void onNext() {
        SoundUtil.playSoundEffect(getActivity(), R.raw.sound_menu);

        if (getSelvilioApplication().isExternalStorageMounted()) {

            if (!MediaRecorderController.getInstance().isRecording()) {

                List<File> stringList = new ArrayList<>();
                for (Record record : getActivity().records) {

                    if (record.isRecordCompleted())
                        stringList.add(new File(record.getPath()));
                }

                String zipFilePath = ZipUtil.zipFiles(getContext(), stringList);
                // A null path means zipping failed, and the user sees the same storage toast as
                // for unmounted storage.
                if (zipFilePath == null) {
                    Toast.makeText(getActivity(), R.string.rd_error_toast_interviewwithstorageunmounted, Toast.LENGTH_LONG).show();
                    return;
                }

                PostData data = new PostData();
                data.setQuestions(zipFilePath);
                data.setQuestionsCount(stringList.size());
                // The receiver id and the user both come from the activity's user field.
                data.setReceiverId(getActivity().user.getId());
                data.setUser(getActivity().user);

                FrameActivity.startActivity(getActivity(),(PostData)data);
            }
        } else
            Toast.makeText(getActivity(), R.string.rd_error_toast_interviewwithstorageunmounted, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs on the background thread started by onStartRecording, after the recorder has been
     * configured. Each recording gets a fresh file named with the current time in milliseconds.
     */
    private void prepare() {

        String outdir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + SELVILIO_DIRECTORY_NAME;
        File fileOut = new File(outdir);

        if (!fileOut.exists())
            fileOut.mkdir();

        audioFile = new File(fileOut, "SELVILIO_" + System.currentTimeMillis() + ".m4a");

        // An existing file with the same name is deleted and recreated, so the recorder never
        // appends to old audio.
        if (audioFile.exists()) {
            audioFile.delete();
            try {
                audioFile.createNewFile();
            } catch (IOException e) {
                Log.d("MyLog", "error=>" + e.getMessage());
            }
        } else {
            try {
                audioFile.createNewFile();
            } catch (IOException e1) {
                Log.d("MyLog", "error=>" + e1.getMessage());
            }
        }

        recorder.setOutputFile(audioFile.getAbsolutePath());

        // Prepare failures go to onCaptureAudioListener only when it is set. The caller still goes
        // on to start the timer and the recorder.
        try {
            recorder.prepare();
        } catch (IllegalStateException e) {
            if (onCaptureAudioListener != null)
                onCaptureAudioListener.onRecordError(e.getMessage().toString());
        } catch (IOException e) {
            if (onCaptureAudioListener != null)
                onCaptureAudioListener.onRecordError(e.getMessage().toString());
        }
    }


    /**
     * The recorder is marked as not recording before stop, so a later start is allowed even if
     * stop throws.
     */
    public void stopRecording(Record record) {
        recorder.setRecording(false);
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured. In
            // that case the catch below resets state without sending onRecordFinished.
            recorder.stop();
            recorder.reset();
            countUp.cancel();

            isRecording = false;
            isPlaying = false;

            // Callbacks are told only when the output file exists; the path is kept in pathString
            // for getPathString.
            if (audioFile != null && audioFile.exists()) {
                pathString = audioFile.getAbsolutePath();

                for (OnCaptureAudioListener recordingCallback : getActivity().getAdapter().getRecordingCallbaklist())
                    if (recordingCallback != null) {
                        recordingCallback.onRecordFinished(pathString, isFinishRecording, record.getQuestionId());
                    }
            }
        } catch (RuntimeException e) {
            recorder.reset();
            if (countUp != null)
                countUp.cancel();

            isRecording = false;
            isPlaying = false;
        }
    }

    private void startTimer(Record record) {
        countUp = new Timer(timeLimit, 10, record);
        countUp.start();
    }

    /**
     * Reports progress every 10 ms as elapsed milliseconds divided by 10. With the default 15000
     * ms limit, 3000 ms remaining gives (15000 - 3000) / 10 = 1200.
     */
    private class Timer extends CountDownTimer {

        private long total;
        private Record record;

        public Timer(long millisInFuture, long countDownInterval, Record record) {
            super(millisInFuture, countDownInterval);
            this.total = millisInFuture;
            this.record = record;
        }

        @Override
        public void onFinish() {
            // The final report is total / 10, 1500 for the default limit, before the recording is
            // stopped and its file handed to callbacks.
            for (OnCaptureAudioListener recordingCallback : getActivity().getAdapter().getRecordingCallbaklist())
                recordingCallback.onRecording((int) total / 10, record.getQuestionId());

            stopRecording(record);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tempMode = 2;
            for (OnCaptureAudioListener recordingCallback : getActivity().getAdapter().getRecordingCallbaklist()) {
                recordingCallback.onRecording((int) (total - millisUntilFinished) / 10, record.getQuestionId());
                Log.d("marlo", "" + (total - millisUntilFinished));
            }
        }
    }

    /**
     * A playback already running is stopped first, which resets the player so setDataSource can be
     * called again. Load errors are only logged, and the record is still stored as playingRecord.
     */
    public void startMusic(final Record record) {
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);

        urlPath = record.getPath();

        try {
            if (player.isPlaying())
                stopMusic(record);

            player.setDataSource(urlPath);
            player.prepare();
        } catch (IllegalArgumentException e) {
            Util.log("Error music : " + e.toString());
        } catch (IllegalStateException e) {
            Util.log("Error music : " + e.toString());
        } catch (IOException e) {
            Util.log("Error music : " + e.toString());
        }

        playingRecord = record;

        // Starting the player, setting isPlaying and tempMode, and the onPlaying notification are
        // all placed in this prepared listener.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player.start();
                isPlaying = true;

                tempMode = 3;
                for (OnCaptureAudioListener onCaptureAudioListener : getActivity().getAdapter().getRecordingCallbaklist()) {
                    onCaptureAudioListener.onPlaying(true, record.getPath());
                }
            }
        });
    }

    /**
     * Resetting returns the player to its idle state, which is needed before the next
     * setDataSource. Callbacks receive urlPath, the path most recently set by startMusic or
     * onDoRecord.
     */
    public void stopMusic(Record record) {
        if (player.isPlaying())
            player.stop();

        getActivity().getAdapter().stopPlaying(playingRecord);
        player.reset();

        tempMode = 1;
        isPlaying = false;

        for (OnCaptureAudioListener onCaptureAudioListener : getActivity().getAdapter().getRecordingCallbaklist()) {
            onCaptureAudioListener.onPlayFinished(true, urlPath);
        }
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public void setPlayer(MediaPlayer player) {
        this.player = player;
    }

    public String getPathString() {
        return pathString;
    }

    public void setPathString(String pathString) {
        this.pathString = pathString;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    @Override
    public void onStopMediaPlayer() {
    }

    @Override
    public void onSetViewGroupRecord(Record record) {
    }

    @Override
    public boolean onStartRecording(final Record record) {
        // The busy flag is set before the thread starts, so a second call made before recording
        // begins returns false.
        if (!recorder.isRecording()) {
            recorder.setRecording(true);

            (new Thread(() -> {

                // Recorder setup and prepare run off the calling thread. The timer, the callbacks
                // and recorder.start run back on the handler's thread, with the timer started
                // before the recorder.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setMaxDuration(timeLimit);
                recorder.setOnErrorListener(this);

                prepare();

                handler.post(() -> {
                    startTimer(record);

                    for (OnCaptureAudioListener recordingCallback : getActivity().getAdapter().getRecordingCallbaklist())
                        recordingCallback.onChangeStateRecord(record.getQuestionId(), record.getPath());

                    try {
                        recorder.start();
                        isRecording = true;
                        // isPlaying is also set while recording, which makes onDoRecord refuse to
                        // start another recording until stopRecording clears it.
                        isPlaying = true;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();

                        isRecording = false;
                        isPlaying = false;

                        Toast.makeText(getContext(), R.string.rd_publish_dialog_errormessage, Toast.LENGTH_LONG).show();
                    }
                });

            })).start();
        } else {
            return false;
        }

        return true;
    }

    @Override
    public void onStopRecording(final Record record) {
        tempMode = 1;

        stopRecording(record);
    }

    /**
     * Completed records toggle playback. State mode 1 starts playing and moves to 3; any other
     * mode stops playback and moves to 1. An unfinished record in record mode 0 or 1 starts a
     * recording when storage is mounted and nothing is playing. Any other record mode stops the
     * running recording, if there is one.
     */
    @Override
    public void onDoRecord(Record record, boolean isFinishRecording) {
        this.isFinishRecording = isFinishRecording;

        if (getActivity() != null && record != null) {
            if (record.isRecordCompleted()) {
                urlPath = record.getPath();

                // Playback is never toggled while a recording is in progress.
                if (!isRecording) {

                    if (record.getStateMode() == 1) {

                        if (isPlaying)
                            stopMusic(record);

                        startMusic(record);

                        for (OnCaptureAudioListener onCaptureAudioListener : getActivity().getAdapter().getRecordingCallbaklist())
                            onCaptureAudioListener.onChangeStatePlayer(3, record.getPath());

                        record.setStateMode(3);
                    } else {
                        stopMusic(record);

                        for (OnCaptureAudioListener onCaptureAudioListener : getActivity().getAdapter().getRecordingCallbaklist())
                            onCaptureAudioListener.onChangeStatePlayer(1, record.getPath());

                        record.setStateMode(1);
                    }
                }
            } else if (record.getRecordMode() == 1 || record.getRecordMode() == 0) {
                // Assumes the context is an Activity whose application is a SelvilioApplication;
                // otherwise the cast throws.
                if (((SelvilioApplication) ((Activity) getContext()).getApplication()).isExternalStorageMounted()) {
                    if (!isPlaying) {
                        onStartRecording(record);
                    }
                } else {
                    Toast.makeText(getContext(), R.string.rd_error_toast_interviewwithstorageunmounted, Toast.LENGTH_LONG).show();
                }

            } else if (MediaRecorderController.getInstance().isRecording()) {
                onStopRecording(record);

            }
        }
    }

    private void recordAgainConfirmation() {
        CommonAlertDialog.confirmationAlert((Activity) getContext(), R.string.app_name //id for title of the dialog
                , R.string.rd_record_dialog_recordagainconfirmation //id for message of the dialog
                , new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                    }
                }
        );
    }

    @Override
    public void setIsFinishRecording(boolean isFinishRecording) {
        // The value is passed through to the next onRecordFinished.
        this.isFinishRecording = isFinishRecording;
    }

    /**
     * Only forwards the path to each callback; this controller deletes nothing and changes no
     * state here.
     */
    @Override
    public void onRecordAgain(Record record) {
        for (OnCaptureAudioListener onCaptureAudioListener : getActivity().getAdapter().getRecordingCallbaklist())
            onCaptureAudioListener.onRecordAgain(record.getPath());
    }

    @Override
    public void onNotifyAdapter(Record record, Answers recordings) {
    }

    @Override
    public void onFinishRecording(Answers recordings) {
    }

    /**
     * Does the same cleanup as stopMusic but also clears playingRecord, and does not set tempMode.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        getActivity().getAdapter().stopPlaying(playingRecord);
        player.reset();
        isPlaying = false;
        playingRecord = null;

        for (OnCaptureAudioListener onCaptureAudioListener : getActivity().getAdapter().getRecordingCallbaklist()) {
            onCaptureAudioListener.onPlayFinished(true, urlPath);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        if (onCaptureAudioListener != null)
            onCaptureAudioListener.onPlayError("play error");

        return false;
    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int i, int i1) {
        if (onCaptureAudioListener != null)
            onCaptureAudioListener.onRecordError("record error");

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }

    /**
     * Implemented by the entries in the adapter's callback list, which this controller loops over.
     * Paths identify the recording file and questionId the question.
     */
    public interface OnCaptureAudioListener {
        void onPlaying(boolean isPlaying, String path);

        void onPlayFinished(boolean isFinished, String path);

        /**
         * The value passed is elapsed milliseconds divided by 10, not whole seconds.
         */
        void onRecording(int second, int questionId);

        void onRecordFinished(String path, boolean isFinishRecording, int questionId);

        void onRecordError(String errorMessage);

        void onPlayError(String errorMessage);

        /**
         * The state values sent here are 1 when stopped and 3 when playing.
         */
        void onChangeStatePlayer(int state, String path);

        void onChangeStateRecord(int questionId, String path);

        void onRecordAgain(String path);
    }
}
