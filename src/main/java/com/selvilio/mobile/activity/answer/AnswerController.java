/*
 * Runs a screen where the user hears a post's question clips, records a spoken answer to each, and
 * then publishes or rejects the post. On post-create, a REST fetch for the post runs on an IO
 * thread, where initQuestion loads the stored question and answer rows. Back on the main thread,
 * getAnswerCallBack either rebuilds list items from stored question files or downloads the
 * question zip, unzips it and stores one row per clip. One MediaPlayer serves both question and
 * answer playback, and the flags isPlaying, isPlayQuestion, isPlayAnswer, isRecording and
 * TEMP_MODE are checked so that a tap does not start a take during playback or play a clip during
 * a take. Each take uses the shared recorder with a 45-second countdown, is copied into the post's
 * answers folder, and is stored as an answer row keyed to its question. Publishing reads those
 * rows back, pairs each existing question file with its answer file, and hands the pairs to the
 * upload service.
 */
package com.selvilio.mobile.activity.answer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alvevo.lib.base.NewBaseActivityController;
import com.alvevo.lib.util.SoundUtil;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.activity.record.InterfaceViewGroupRecord;
import com.selvilio.mobile.activity.record.RecordController.OnCaptureAudioListener;
import com.selvilio.mobile.adapter.AnswerAdapter;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.controller.MediaRecorderController;
import com.selvilio.mobile.dialog.CommonAlertDialog;
import com.selvilio.mobile.entity.Answers;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.Question;
import com.selvilio.mobile.entity.Record;
import com.selvilio.mobile.entity.TbAnswer;
import com.selvilio.mobile.entity.TbQuestion;
import com.selvilio.mobile.rest.app.AppRestErrorHandler;
import com.selvilio.mobile.rest.app.respone.Response;
import com.selvilio.mobile.rest.app.respone.ResponseCallback;
import com.selvilio.mobile.service.UploadService;
import com.selvilio.mobile.storage.database.DaoFacade;
import com.selvilio.mobile.util.Util;
import com.selvilio.mobile.view.RecordAnswerViewGroup;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.util.ByteArrayBuffer;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The adapter's item views call back into this controller through the three view-group interfaces,
 * so every play, record and stop tap lands here. The controller also registers itself as the
 * recorder's error listener, whose handler does nothing.
 */
public class AnswerController extends NewBaseActivityController<AnswerActivity>
        implements RecordAnswerViewGroup.RecordAnswerInterface, InterfaceViewGroup, InterfaceViewGroupRecord, MediaRecorder.OnErrorListener {
    /**
     * Folder created directly under the external storage root by prepare() to hold the raw takes
     * before they are copied.
     */
    private final static String SELVILIO_DIRECTORY_NAME = "Selvilio";
    /**
     * Items shown in the list. They are filled by checkQuestionFilesExist or getQuestionListFiles
     * and only appended to in this class.
     */
    protected List<Answers> answers;
    /**
     * Item whose take is being finished, set through onFinishRecording or setAnswer.
     * onStopRecording reads its question foreign key to name the copied file, so it must be set
     * before a take stops.
     */
    protected Answers answer;
    protected List<String> pathQuestion;
    /**
     * Question rows for the post, loaded in initQuestion; pairingFilesQA replaces the list with
     * the post's active questions.
     */
    protected List<TbQuestion> listQuestion;
    /**
     * Answer rows for the post from initQuestion; pairingFilesQA overwrites the list once per
     * question.
     */
    protected List<TbAnswer> listAnswer;
    /**
     * Scratch list, overwritten for each question in checkQuestionFilesExist with that question's
     * answer rows.
     */
    protected List<TbAnswer> listAnswerByForegnkey;
    protected Map<String, String> pairOfFiles;
    /**
     * Absolute path of the take just stopped. onStopRecording resets it to null first, so the copy
     * in its finally block only runs for a file that existed.
     */
    private String pathString;
    /**
     * Flat list that alternates question path and answer path; publish needs at least one pair in
     * it.
     */
    protected List<String> pairTestFile;
    /**
     * Value last passed to onDoRecord, forwarded to the record views in onRecordFinished.
     */
    protected boolean isFinishRecording;
    /**
     * Path of the answer file being played, sent to the record views with onPlayFinished.
     */
    protected String recordUrlPath;
    private String questionString;
    /**
     * The single player for both question clips and recorded answers. Its completion listener is
     * set once in onCreate and is also called directly to stop playback.
     */
    protected MediaPlayer mp;
    /**
     * Global play/pause toggle for the question buttons: PLAY_MODE means the next tap starts a
     * clip, PAUSE_MODE means it stops the current one.
     */
    protected int TEMP_MODE;
    /**
     * App-specific external music folder with a trailing separator; initQuestion appends the post
     * id and the answers folder to it.
     */
    protected String AnswerDirectory;
    /**
     * Post from the getPostAnswer response; pairingFilesQA needs its id, so publishing before the
     * load finishes finds no pairs.
     */
    protected Post postData;
    /**
     * True while a question clip plays; it decides whether completion also notifies the record
     * views.
     */
    protected boolean isPlayQuestion;
    /**
     * True once startMusic has loaded an answer; onStartMediaPlayer uses it to stop that answer
     * before a question starts.
     */
    protected boolean isPlayAnswer;
    protected AnswerAdapter adapter;
    /**
     * Set during answer playback and also during a take; onDoRecord will not start a recording
     * while it is true.
     */
    protected boolean isPlaying;
    /**
     * Shared recorder instance; its own recording flag stops a second take from starting.
     */
    private MediaRecorderController recorder;
    /**
     * True between a successful recorder start and stop; it blocks question playback and answer
     * playback toggles.
     */
    protected boolean isRecording;
    /**
     * Empty file created by prepare() that receives the current take.
     */
    private File audioFile;
    /**
     * Countdown for the current take, replaced for each take and cancelled when it stops.
     */
    private Timer countUp;
    /**
     * Progress countdown for the playing question clip, cancelled by onFinishTimer.
     */
    private TimerForCircularProgress timer;
    /**
     * On a successful reject, this sends a local "action-reject-question" broadcast that carries
     * the post, finishes the activity, and shows a confirmation alert on it. Failures go to the
     * base callback.
     */
    ResponseCallback<Response> rejectCallBack = new ResponseCallback<Response>(getActivity()) {
        @Override
        public void success(Response response, retrofit.client.Response response2) {
            Intent result = new Intent("action-reject-question");
            if (AnswerController.this.getActivity() != null) {
                Post responeData = getActivity().post;
                result.putExtra("extra-post", responeData);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(result);
                AnswerController.this.getActivity().finish();

                CommonAlertDialog.simpleAlert(AnswerController.this.getActivity(), R.string.rd_answer_dialog_successrejected,
                        AnswerController.this.getActivity().getResources().getString(R.string.rd_answer_dialog_successrejectmessage));


            }
        }

        @Override
        public void failure(RetrofitError error) {
            super.failure(error);
        }
    };
    /**
     * Publish: the pairs must be built first. With at least one pair, it sets them as the post's
     * answer paths, starts the upload, and returns to MainActivity. Otherwise a toast asks for
     * more answers.
     */
    View.OnClickListener publish = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pairingFilesQA();
            if (pairTestFile.size() > 0) {
                SoundUtil.playSoundEffect(getActivity(), R.raw.sound_next);
                if (AnswerController.this.getActivity() != null) {
                    Post post = getActivity().post;
                    // The cast holds because onPostCreate creates pairTestFile as an ArrayList.
                    post.setAnswerPath((ArrayList<String>) pairTestFile);
                    UploadService.uploadAnswer(getContext(), post);
                    Intent intent = new Intent(AnswerController.this.getActivity(), MainActivity.class);
                    // CLEAR_TOP removes the activities stacked above an existing MainActivity, so
                    // back navigation does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("extra-post", post);
                    AnswerController.this.getActivity().startActivity(intent);

                    AnswerController.this.getActivity().finish();
                }
            } else if (getContext() != null)
                Toast.makeText(getContext(), getContext().getString(R.string.rd_answer_toast_answerminimum), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Reject: sends the reject request for the post id; rejectCallBack handles the result.
     */
    View.OnClickListener reject = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            SoundUtil.playSoundEffect(AnswerController.this.getActivity(), R.raw.sound_next);
            if (AnswerController.this.getActivity() != null)
                ((AnswerActivity) getActivity()).appRestService.reject(((AnswerActivity) getActivity()).post.getId(), rejectCallBack);

        }


    };
    /**
     * urlPath is the question path of the latest tap; oldUrlPath keeps the path from the tap
     * before.
     */
    String urlPath = "", oldUrlPath = "";
    /**
     * Returning false from a MediaPlayer error listener makes the player call its completion
     * listener, so an error in answer playback ends the same way a finished clip does.
     */
    MediaPlayer.OnErrorListener mpError = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    };
    /**
     * These values are also passed to the view groups in onUpdateQuestionButton as the new button
     * state.
     */
    private int PLAY_MODE = 1, PAUSE_MODE = 0;
    /**
     * Handles both natural completion and a manual stop. It returns the player to idle, switches
     * the toggle back to PLAY_MODE, clears every item's playing state, and cancels the progress
     * countdown. When the clip was an answer rather than a question, it also tells the record
     * views that playback ended.
     */
    MediaPlayer.OnCompletionListener completeionQuestionPlayer = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // reset puts the player back in the idle state, which the next setDataSource needs.
            mp.reset();

            if (mp.isPlaying()) {
                onFinishPlayer(oldUrlPath);
            }
            TEMP_MODE = PLAY_MODE;
            onFinishPlayer(urlPath);
            isPlaying = false;
            Log.d("view_group ", "stop:");
            onFinishTimer();


            // Only answer playback is reported to the record views; question playback is reported
            // through the question view groups.
            if (!isPlayQuestion) {
                for (OnCaptureAudioListener interfaceRecord : adapter.getInterfaceRecords()) {
                    interfaceRecord.onPlayFinished(true, recordUrlPath);
                }
            }

            isPlayQuestion = false;

        }
    };
    /**
     * Limit of 45000 ms, or 45 s. It serves both as the recorder's max duration and as the
     * countdown total, so the countdown's onFinish stops the take at the limit.
     */
    private int timeLimit = 45000;
    /**
     * Bound to the looper of the thread that creates the controller; it brings the recorder start
     * back from the worker thread in onStartRecording.
     */
    private Handler handler = new Handler();
    private Record record;
    /**
     * One retriever, reused for each answer file to read its duration.
     */
    private MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private FileInputStream inputStream = null;
    /**
     * Post id, set by DownloadZip.onPreExecute and stored as the key of every question row that
     * getQuestionListFiles inserts.
     */
    private String fileName;
    /**
     * Subfolder of a post's folder that holds the copied answers; file names containing this text
     * are never treated as questions.
     */
    private String ANSWER_FOLDER = "answers";
    /**
     * Answers folder for the post, set in initQuestion; copyFile writes each take here.
     */
    private String filePath;

    public AnswerController(AnswerActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mp = new MediaPlayer();
        mp.setOnCompletionListener(completeionQuestionPlayer);
        recorder = MediaRecorderController.getInstance();


    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        if (getActivity() != null) {
            // Path to the app-specific music folder, which needs no storage permission. The
            // trailing separator lets initQuestion append the post id directly.
            AnswerDirectory = getActivity().getExternalFilesDir(Environment.DIRECTORY_MUSIC) + File.separator;
        }
        answers = new ArrayList<Answers>();
        pathQuestion = new ArrayList<String>();
        listQuestion = new ArrayList<TbQuestion>();
        listAnswer = new ArrayList<TbAnswer>();
        listAnswerByForegnkey = new ArrayList<TbAnswer>();

        pairOfFiles = new HashMap<String, String>();
        pairTestFile = new ArrayList<String>();
        pathQuestion = new ArrayList<String>();
        adapter = new AnswerAdapter(getActivity());
        getActivity().getListViewAnswer().setAdapter(adapter);
        adapter.setInterfaceViewGroup(this);
        adapter.setInterfaceViewGroupRecord(this);



        // Starts the load that later fills the adapter.
        getData();

        // Label format used in checkQuestionFilesExist to title each answer record. That method
        // runs from a main-thread callback that can only run after this method returns, so the
        // label is set in time.
        questionString = getActivity().getResources().getString(R.string.rd_answer_textview_answerlabel);
        TEMP_MODE = PLAY_MODE;
    }

    /**
     * Does nothing without an activity or a post. doOnNext sits before observeOn, so initQuestion
     * runs on the IO thread and the database reads stay off the main thread. getAnswerCallBack
     * then runs on the main thread. The DESTROY binding drops the result if the activity is
     * destroyed first, and errors are shown by onErrorMessage.
     */
    protected void getData() {
        if (getActivity() != null) {
            if (getActivity().post != null) {
                    getActivity().appRestService.getPostAnswer(getActivity().post.getId())
                            .doOnNext(response -> initQuestion(response))
                            .compose(this.<Response>bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response ->

                                    getAnswerCallBack(response)
                            , throwable -> {

                                onErrorMessage(throwable);
                            });
            }
        }
    }

    /**
     * Rebuilds the list items from stored question rows. The Observable has no subscribeOn, so
     * this loop runs on the subscribing thread, which is the main thread when called from
     * getAnswerCallBack. An exception inside one question is logged and only that question is
     * skipped. The list is emitted once, without onCompleted, and the adapter is then refreshed.
     */
    protected void checkQuestionFilesExist(final List<TbQuestion> listQuestion, final List<TbAnswer> listAnswer, final Post postData) {
        final Observable<List<Answers>> checkQuestion = Observable.create(new Observable.OnSubscribe<List<Answers>>() {
            @Override
            public void call(Subscriber<? super List<Answers>> subscriber) {
                for (int i = 0; i < listQuestion.size(); i++) {
                    try {
                        final File file = new File(listQuestion.get(i).getPath());
                        final Question question = new Question();
                        final Answers answerItem = new Answers();
                        final Record record = new Record();
                        if (file.exists()) {
                            // Only .m4a clips count as questions; a path such as
                            // ".../answers/x.m4a" is filtered by the folder text.
                            if (file.getName().contains(".m4a") && !file.getName().contains(ANSWER_FOLDER)) {
                                question.setQuestionPath(file.getPath());
                                question.setId(listQuestion.get(i).getForeign_key());
                                question.setForeignKey(listQuestion.get(i).getForeign_key());
                                question.setStatus(listQuestion.get(i).getStatus());
                                question.setKey(listQuestion.get(i).getKey());
                                answerItem.setListOfQuestion(question);

                                // Only the first answer row for the question's foreign key is used
                                // below.
                                listAnswerByForegnkey = DaoFacade.getInstance().getAnswerByForegnKey(listQuestion.get(i).getForeign_key());

                                if (listAnswerByForegnkey.size() > 0) {
                                    final String answerPath = listAnswerByForegnkey.get(0).getPath();
                                    final File fileAnswer = new File(answerPath);

                                    // If the answer file is gone, the answer rows for the question
                                    // are deleted, and the item stays in the list without a
                                    // record.
                                    if (fileAnswer.exists()) {
                                        inputStream = new FileInputStream(answerPath);
                                        // The duration is read from a file descriptor; the stream
                                        // is closed right after setDataSource.
                                        retriever.setDataSource(inputStream.getFD());
                                        inputStream.close();
                                        long timeInMillisec = 0;
                                        int code = MediaMetadataRetriever.METADATA_KEY_DURATION;
                                        // The duration arrives as a millisecond string. With takes
                                        // of at most 45 s, hours and minutes come out zero: for
                                        // example, "32700" becomes 32 s, and the progress is set
                                        // to 32000.
                                        timeInMillisec = Long.parseLong(retriever.extractMetadata(code));
                                        timeInMillisec /= 1000;
                                        final long hours = timeInMillisec / 3600;
                                        timeInMillisec -= (hours * 3600);
                                        final long minutes = timeInMillisec / 60;
                                        timeInMillisec -= (minutes * 60);
                                        final long seconds = timeInMillisec;
                                        Log.i("second: ", String.valueOf(seconds * 1000));

                                        record.setProgress((int) seconds * 1000);
                                        record.setPath(answerPath);
                                        // The question id is the 1-based position in the stored
                                        // list, and the title pads it, so the third question is
                                        // titled with "03".
                                        record.setQuestionId(i + 1);
                                        record.setTitle(String.format(questionString, numberFormat(i + 1)));
                                        record.setRecordCompleted(true);
                                        answerItem.setListOfRecordAnswer(record);
                                    } else {
                                        DaoFacade.getInstance().deleteAnswerByForegnKey(listQuestion.get(i).getForeign_key());
                                    }
                                }
                                // Every question clip becomes an item, whether or not an answer
                                // exists.
                                answers.add(answerItem);
                            }
                        } else {
                            // A missing question file triggers a delete for the post's question
                            // rows by the post id.
                            DaoFacade.getInstance().deleteQuestionByKey(postData.getId());
                        }
                    } catch (Exception ex) {
                        Log.e("Error on check question", ex.toString());
                    }
                }
                subscriber.onNext(answers);
            }

        });

        // Switches to the main thread before touching the adapter, and stops if the activity is
        // destroyed.
        checkQuestion.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    updateUiAdapter();
                });
    }

    private String getFilePath() {
        return filePath;
    }

    private void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    private void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Extracts the downloaded zip into the folder that holds it on the IO thread, then lists that
     * folder on the main thread through getQuestionListFiles. An IOException is only printed. The
     * output path is still emitted, and it is empty if the failure happened before the path was
     * computed.
     */
    private void unzip(final String _zipFile) throws IOException {
        Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                InputStream is;
                ZipInputStream zis = null;
                String outputPath = "";
                try {
                    File _file = new File(_zipFile);
                    is = new FileInputStream(_file);
                    zis = new ZipInputStream(new BufferedInputStream(is));
                    ZipEntry ze;
                    String zipFilePath = _file.getAbsolutePath();
                    // entries are extracted next to the zip file
                    outputPath = zipFilePath.substring(0, zipFilePath.lastIndexOf(File.separator));
                    File folder = new File(outputPath);
                    // Canonical paths resolve "." and ".." segments and symbolic links, so the
                    // checks below compare real locations.
                    String folderCanonicalPath = folder.getCanonicalPath();
                    // The prefix always ends in a separator, so a sibling folder whose name only
                    // begins with the same text (for example "Selvilio2" beside "Selvilio") does not
                    // count as inside the target.
                    String folderCanonicalPrefix = folderCanonicalPath.endsWith(File.separator)
                            ? folderCanonicalPath : folderCanonicalPath + File.separator;
                    // One 8 KB buffer, reused for every entry.
                    byte[] buffer = new byte[8192];
                    int count;

                    while ((ze = zis.getNextEntry()) != null) {
                        // Entry names are resolved against the folder. "q/01.m4a" lands at
                        // folder/q/01.m4a, while "../x.m4a" resolves outside the folder and fails
                        // the check, which ends extraction of the rest of the archive.
                        File outputFile = new File(folder, ze.getName());
                        String outputCanonicalPath = outputFile.getCanonicalPath();
                        // The equals test lets an entry that names the folder itself, such as
                        // "./", through.
                        if (!outputCanonicalPath.equals(folderCanonicalPath)
                                && !outputCanonicalPath.startsWith(folderCanonicalPrefix)) {
                            throw new IOException("Zip entry is outside of the target folder: " + ze.getName());
                        }
                        // For a file entry, its parent folder is created. mkdirs returns false for
                        // a folder that already exists, which is why isDirectory is checked first.
                        File dir = ze.isDirectory() ? outputFile : outputFile.getParentFile();
                        if (!dir.isDirectory() && !dir.mkdirs()) {
                            throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                        }
                        if (ze.isDirectory())
                            continue;

                        FileOutputStream fi = new FileOutputStream(outputFile);
                        try {
                            // read returns -1 at the end of the current entry, so each file
                            // receives only its own entry's bytes.
                            while ((count = zis.read(buffer)) != -1) {
                                fi.write(buffer, 0, count);
                            }

                        } finally {
                            fi.close();
                        }

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing the zip stream also closes the buffered and file streams beneath it.
                    if (zis != null) {
                        try {
                            zis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                subscriber.onNext(outputPath);
            }
        });
        // subscribeOn applies to the whole chain wherever it appears, so extraction runs on IO
        // while the result is delivered on the main thread.
        observable.observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .subscribe(s -> {
                    getQuestionListFiles(s);
                });
    }

    /**
     * Turns the extracted clips into list items and question rows. Each clip gets a fresh random
     * UUID that serves as both its id and the foreign key later linking its answer rows. The key
     * is the post id and the status is "0". The rows make the next visit take the
     * checkQuestionFilesExist path. Any exception, such as a null listing when root is not a
     * folder, is swallowed, and the list stays empty.
     */
    final void getQuestionListFiles(String root) {
        try {
            File f = new File(root);
            File[] files = f.listFiles();
            Arrays.sort(files); // entries are "<index>_<uuid>.m4a": the order they were asked in

            for (int i = 0; i < files.length; i++) {
                Answers answerItem = new Answers();
                Question question = new Question();
                TbQuestion tbQuestion = new TbQuestion();
                String uid = generateUUID();
                // Skips the zip itself and any file whose name contains "answers".
                if (files[i].getName().contains(".m4a") && !files[i].getName().contains("answers")) {
                    question.setQuestionPath(files[i].getPath());
                    question.setId(uid);
                    question.setForeignKey(uid);
                    question.setKey(fileName);
                    question.setStatus("0");
                    answerItem.setListOfQuestion(question);
                    answers.add(answerItem);
                    tbQuestion.setPath(files[i].getPath());
                    tbQuestion.setForeign_key(uid);
                    tbQuestion.setKey(fileName);
                    tbQuestion.setStatus("0");
                    // Each accepted clip is stored at once, so a failure later in the loop keeps
                    // the rows already inserted.
                    DaoFacade.getInstance().insertQuestion(tbQuestion);
                }
            }
            // Hands the whole accumulated list to the adapter once, after the loop.
            setDataAdapter(answers);

        } catch (Exception e) {
        }
    }

    private void setDataAdapter(List<Answers> listFiles) {
        adapter.setItems(listFiles);
    }

    private String numberFormat(int i) {
        // Pads single digits: 7 gives "07", while 12 stays "12".
        return i < 10 ? "0" + i : String.valueOf(i);
    }

    protected void updateAnswerPath(String answerPath, String questionPath, String id) {
        // The id becomes the copied file's name and the answer row's foreign key.
        copyFile(answerPath, questionPath, id);
    }

    /**
     * Copies a take into the post's answers folder as "<foreign key>.m4a" and records it. For
     * example, "/Selvilio/SELVILIO_1700.m4a" with foreign key "abc" becomes
     * "<music>/<postId>/answers/abc.m4a". Retaking the same question overwrites that file. It
     * needs filePath from initQuestion. Errors are logged and the row is skipped.
     */
    private void copyFile(String inputPath, String questionPath, String inputFileName) {
        InputStream in = null;
        OutputStream out = null;
        File answer;
        String outputPath = getFilePath();

        try {
            File dir = new File(outputPath);
            // Creates the answers folder, including the post folder above it, the first time a
            // take is saved.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            in = new FileInputStream(inputPath);
            out = new FileOutputStream(dir.getPath() + File.separator + inputFileName + ".m4a");
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;
            out.flush();

            out.close();
            out = null;

            answer = new File(dir.getPath() + File.separator + inputFileName + ".m4a");

            // The answer row's key is the post id, so the row is only written while the activity
            // and its post exist.
            if (getActivity() != null)
                insertToAnswer(getActivity().post.getId(), answer.getAbsolutePath(), inputFileName);
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    /**
     * Random UUID text, for example 36 characters with hyphens.
     */
    private String generateUUID() {
        return String.valueOf(UUID.randomUUID());
    }

    /**
     * Inserts one answer row per call. The readers in this class use only the first row found for
     * a foreign key, and onNotifyAdapter deletes the rows for a question before a retake.
     */
    private void insertToAnswer(final String key, String path, String foregnKey) {
        final TbAnswer answerItem = new TbAnswer();

        answerItem.setPath(path);
        answerItem.setForeign_key(foregnKey);
        answerItem.setKey(key);
        DaoFacade.getInstance().insertAnswer(answerItem);
    }

    /**
     * Builds the publish pairs from the database rather than from the list items. For each active
     * question that has a first answer row, and whose question and answer files both exist, it
     * appends the question path and then the answer path. If question 2 has no answer, the result
     * is [q1, a1, q3, a3]. Any exception, such as a missing postData, is swallowed and leaves the
     * list as it was.
     */
    private void pairingFilesQA() {
        try {
            listQuestion.clear();
            listAnswer.clear();
            listQuestion = DaoFacade.getInstance().getActiveQuestion(postData.getId());
            if (listQuestion.size() > 0) {
                for (int i = 0; i < listQuestion.size(); i++) {
                    final String fileQuestionPath = listQuestion.get(i).getPath();
                    if (fileQuestionPath != null) {
                        listAnswer = DaoFacade.getInstance().getAnswerByForegnKey(listQuestion.get(i).getForeign_key());
                        if (listAnswer.size() > 0) {
                            final String fileAnswerPath = listAnswer.get(0).getPath();
                            final File fileQuestion = new File(listQuestion.get(i).getPath());
                            if (fileAnswerPath != null && fileQuestion.exists()) {
                                final File fileAnswer = new File(listAnswer.get(0).getPath());
                                if (fileAnswer.exists()) {
                                    pairTestFile.add(fileQuestion.getPath());
                                    pairTestFile.add(fileAnswer.getPath());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

    }


    /**
     * Recorder errors are ignored here; a failed take is handled when stop throws in
     * onStopRecording.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
    }

    /**
     * Runs on the IO thread from doOnNext. It loads the post's stored rows and sets the answers
     * folder to "<music>/<postId>/answers", and File drops the trailing separator.
     */
    protected void initQuestion(Response response) {
        postData = response.getPost();
        listQuestion = DaoFacade.getInstance().getQuestion(postData.getId());
        listAnswer = DaoFacade.getInstance().getAnswer(postData.getId());
        File f = new File(AnswerDirectory + postData.getId() + File.separator + ANSWER_FOLDER + File.separator);
        setFilePath(f.getPath());
    }

    /**
     * Runs on the main thread after initQuestion. It shows the jingle image and the post
     * description, then picks the item source.
     */
    protected void getAnswerCallBack(Response response) {
        postData = response.getPost();
        if (getActivity() != null) {
            Glide.with(getActivity()).load(postData.getJingle().getImage()).into(getActivity().backgroundAnswer);

            getActivity().getPostDescriptionViewMineGroup().bind(postData);
        }

        // Stored questions mean the clips were downloaded before, so the list is rebuilt from
        // disk; otherwise the question zip at the post's questions URL is downloaded.
        if (listQuestion.size() > 0) {
            checkQuestionFilesExist(listQuestion, listAnswer, postData);
        } else {
            new DownloadZip(getActivity(), postData.getId(), postData.getQuestions()).execute();
        }
    }

    /**
     * Skipped once the activity is gone, since the message needs a context.
     */
    protected void onErrorMessage(Throwable e) {
        if (getContext() != null) {
            AppRestErrorHandler.showErrorMessage(e, getContext());
        }
    }

    /**
     * Keeps the current items when nothing was built. In either case it hides the waiting
     * indicator and shows the footer buttons.
     */
    protected void updateUiAdapter() {

        if (answers.size() > 0)
            adapter.setItems(answers);

        if (getActivity() != null) {
            getActivity().hideWaiting();
            getActivity().showFooterButton();
        }

    }

    @Override
    public void onRejectAnswer() {

    }

    public void setAnswer(Answers answer) {
        this.answer = answer;
    }

    /**
     * Toggles question playback through the global TEMP_MODE, not per item, so a tap on any
     * question while one plays stops playback instead of switching clips. A start is ignored
     * during a take. Each question view group is told the new state, with the clip length on start
     * and 0 on stop.
     */
    @Override
    public void onPlayQuestion(Answers answers) {
        urlPath = answers.getListOfQuestion().getQuestionPath();
        List<ViewGroupCallback> list;

        if (TEMP_MODE == PLAY_MODE) {
            if (!isRecording) {
                onStartMediaPlayer(urlPath, answers);
                TEMP_MODE = PAUSE_MODE;
                isPlayQuestion = true;
                list = adapter.getViewGroupPlayQuestion();
                for (ViewGroupCallback viewGroupCallback : list) {
                    // getDuration is read after start, so the views receive the prepared clip's
                    // length in milliseconds.
                    viewGroupCallback.onUpdateQuestionButton(PLAY_MODE, urlPath, mp.getDuration());
                }
            }
        } else {
            // Clearing the flag before calling the completion handler means that handler also
            // sends onPlayFinished to the record views.
            isPlayQuestion = false;
            completeionQuestionPlayer.onCompletion(mp);
            list = adapter.getViewGroupPlayQuestion();
            for (ViewGroupCallback viewGroupCallback : list) {
                viewGroupCallback.onUpdateQuestionButton(PAUSE_MODE, urlPath, 0);
            }
            TEMP_MODE = PLAY_MODE;
        }
        // Recorded even when the tap was ignored during a take.
        oldUrlPath = urlPath;

    }

    @Override
    public void onRejectClicked() {

    }

    @Override
    public void onStartMediaPlayer(String questionPath, Answers answers) {
        try {
            if (mp.isPlaying()) {
                onStopMediaPlayer();
            }
            // A loaded answer goes through the completion handler so its views are reset and told
            // playback ended.
            if (isPlayAnswer) {
                completeionQuestionPlayer.onCompletion(mp);
            }

            mp.setDataSource(questionPath);
            mp.prepare();
            mp.start();

            timer = (AnswerController.this).new TimerForCircularProgress(Math.round(mp.getDuration()), 10, answers);
            timer.start();
        } catch (Exception e) {
            Util.log(e.toString());
        }
    }

    @Override
    public void onStopMediaPlayer() {
        if (mp != null) {
            mp.reset();
        }
    }

    @Override
    public void onTickTimer() {

    }

    @Override
    public void onFinishTimer() {
        if (timer != null) {

            timer.cancel();
        }


    }

    @Override
    public void onFinishPlayer(String urlPath) {
        List<Answers> list = answers;

        for (Answers a : list) {
            a.getListOfQuestion().setComplete(true);
            a.getListOfQuestion().setPlaying(false);
            a.getListOfQuestion().setProgress(0);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSetViewGroupRecord(Record record) {

    }

    @Override
    public boolean onStartRecording(final Record record) {
        if (!recorder.isRecording()) {
            recorder.setRecording(true);
            new Thread(new Runnable() {
                public void run() {

                    // The order of source, format and encoder follows the state order of Android's
                    // MediaRecorder, whose constants are used here.
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    recorder.setMaxDuration(timeLimit);
                    recorder.setOnErrorListener(AnswerController.this);


                    // File creation and recorder preparation happen on the worker thread.
                    prepare();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startTimer(record);
                            List<OnCaptureAudioListener> listRecord = adapter.getInterfaceRecords();
                            for (OnCaptureAudioListener interfaceRecord : listRecord) {
                                // The record views switch to the recording state before the
                                // recorder starts.
                                interfaceRecord.onChangeStateRecord(record.getQuestionId(), record.getPath());
                            }
                            try {
                                // If start throws, isRecording and isPlaying stay false, while the
                                // countdown that has already started keeps running.
                                recorder.start();
                                isRecording = true;
                                isPlaying = true;

                            } catch (IllegalStateException e) {

                            }
                        }
                    });
                }
            }).start();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStopRecording(Record record) {
        recorder.setRecording(false);
        // Cleared first so a take that fails to stop is never copied.
        pathString = null;
        try {
            recorder.stop();
            recorder.reset();
            countUp.cancel();
            isRecording = false;
            isPlaying = false;
            if (this.audioFile != null && this.audioFile.exists()) {
                pathString = audioFile.getAbsolutePath();
                List<OnCaptureAudioListener> listRecord = adapter.getInterfaceRecords();
                for (OnCaptureAudioListener interfaceRecord : listRecord) {
                    if (interfaceRecord != null)
                        interfaceRecord.onRecordFinished(pathString, isFinishRecording, record.getQuestionId());
                }
            }
        } catch (RuntimeException stopException) {
            recorder.reset();
            if (countUp != null)
                countUp.cancel();
            isRecording = false;
            isPlaying = false;
        } finally {
            // The copy runs in finally, so it still happens when a later step throws, as long as
            // a path was set for this take.
            if (pathString != null)
                copyFile(pathString, "", String.valueOf(answer.getListOfQuestion().getForeignKey()));

        }
    }

    @Override
    public void onDoRecord(final Record record, boolean isFinishRecording) {
        this.isFinishRecording = isFinishRecording;
        if (getActivity() != null && record != null) {

            if (record.isRecordCompleted()) {
                recordUrlPath = record.getPath();

                if (!isRecording) {
                    // From the stopped state, any playback is stopped first, then this answer
                    // starts and the views switch to state 3.
                    if (record.getStateMode() == 1) {
                        if (isPlaying) {
                            stopMusic(record);
                        }

                        startMusic(record);

                        List<OnCaptureAudioListener> listRecord = adapter.getInterfaceRecords();
                        for (OnCaptureAudioListener interfaceRecord : listRecord) {
                            interfaceRecord.onChangeStatePlayer(3, record.getPath());
                        }
                        record.setStateMode(3);
                    } else {

                        // From any other state, playback stops and the views switch back to state
                        // 1.
                        stopMusic(record);


                        List<OnCaptureAudioListener> listRecord = adapter.getInterfaceRecords();
                        for (OnCaptureAudioListener interfaceRecord : listRecord) {
                            interfaceRecord.onChangeStatePlayer(1, record.getPath());
                        }
                        record.setStateMode(1);
                    }
                }
            } else {

                if (!(record.getRecordMode() == 1 || record.getRecordMode() == 0)) {
                    if (MediaRecorderController.getInstance().isRecording()) {
                        onStopRecording(record);
                    }
                } else {
                    SelvilioApplication realAnswerApplication
                            = (SelvilioApplication) ((Activity) getContext()).getApplication();
                    if (realAnswerApplication.isExternalStorageMounted()) {
                        if (!isPlaying)
                            onStartRecording(record);
                    } else {
                        Toast.makeText(getContext(), R.string.rd_error_toast_interviewwithstorageunmounted, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


    @Override
    public void setIsFinishRecording(boolean isFinishRecording) {

    }

    @Override
    public void onRecordAgain(Record record) {



    }

    @Override
    public void onNotifyAdapter(Record record, Answers answer) {
        DaoFacade.getInstance().deleteAnswerByForegnKey(answer.getListOfQuestion().getForeignKey());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFinishRecording(Answers answers) {
        this.answer = answers;

    }

    private void startTimer(Record record) {
        // A new 45 s countdown that ticks about every 10 ms, created for each take.
        countUp = new Timer(timeLimit, 10, record);
        countUp.start();
    }

    /**
     * Loads a recorded answer and starts it from the prepared listener, which sets isPlaying and,
     * unless a question is playing, tells the record views.
     */
    public void startMusic(final Record record) {
        // With this listener, an error falls through to the completion handler and resets the
        // player.
        mp.setOnErrorListener(mpError);
        recordUrlPath = record.getPath();
        isPlayAnswer = true;
        try {
            // Stops and resets any current playback so setDataSource is called on an idle player.
            if (mp.isPlaying())
                stopMusic(record);
            mp.setDataSource(recordUrlPath);
            mp.prepare();
        } catch (IllegalArgumentException e) {
            Util.log("Error music : " + e.toString());
        } catch (IllegalStateException e) {
            Util.log("Error music : " + e.toString());
        } catch (IOException e) {
            Util.log("Error music : " + e.toString());
        }

        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
                isPlaying = true;
                if (!isPlayQuestion) {
                    List<OnCaptureAudioListener> listRecord = adapter.getInterfaceRecords();
                    for (OnCaptureAudioListener interfaceRecord : listRecord) {
                        interfaceRecord.onPlaying(true, record.getPath());
                    }
                }
            }
        });
    }

    /**
     * Stops whatever plays. A playing question goes through the completion handler, which resets
     * the question items. The player is then reset, both playback flags are cleared, and the
     * record views are told that the answer at recordUrlPath finished.
     */
    public void stopMusic(Record record) {
        if (mp.isPlaying()) {
            mp.stop();
        }
        if (isPlayQuestion) {
            completeionQuestionPlayer.onCompletion(mp);
            isPlayQuestion = false;
        }
        mp.reset();
        isPlaying = false;
        isPlayAnswer = false;
        for (OnCaptureAudioListener interfaceRecord : adapter.getInterfaceRecords()) {
            interfaceRecord.onPlayFinished(true, recordUrlPath);
        }
    }

    /**
     * Creates the Selvilio folder (one level, with mkdir) and an empty file for the take, then
     * hands its path to the recorder and prepares it. Failures are only logged, so a later start
     * can throw.
     */
    private void prepare() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = root + "/" + SELVILIO_DIRECTORY_NAME;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        // The timestamp in the name gives every recording its own file in the shared Selvilio folder.
        this.audioFile = new File(file, "SELVILIO_" + System.currentTimeMillis() + ".m4a");
        // A file with the same name is deleted and recreated, so a take never appends to old data.
        if (this.audioFile.exists()) {
            this.audioFile.delete();
            try {
                this.audioFile.createNewFile();

            } catch (IOException e) {
                Log.d("MyLog", "error=>" + e.getMessage());
            }
        } else {
            try {
                this.audioFile.createNewFile();

            } catch (IOException e) {
                Log.d("MyLog", "error=>" + e.getMessage());
            }
        }
        recorder.setOutputFile(this.audioFile.getAbsolutePath());
        try {
            recorder.prepare();
        } catch (IllegalStateException e) {
            Util.log(e.toString());
        } catch (IOException e) {
            Util.log(e.toString());
        }
    }

    /**
     * Implemented by the question view groups in the adapter. The controller pushes button state
     * as PLAY_MODE or PAUSE_MODE with a duration, progress ticks, and the end of progress.
     */
    public interface ViewGroupCallback {
        public void onUpdateQuestionButton(int state, String urlPath, int duration);

        public void onCompletion(String url);

        public void setOnProgressbarAnswer(float totalDuration, Answers answers);

        public void onFinishProgressbar(long totalDuration, Answers answers);
    }

    /**
     * Recording countdown. Each tick reports the elapsed time as total minus remaining: after 15 s
     * of 45 s, that is 45000 − 30000 = 15000 ms. On finish, it reports the full 45000 and stops
     * the take, so a take ends at the limit.
     */
    private class Timer extends CountDownTimer {
        private long total;
        private Record record;

        public Timer(long total, long increment, Record record) {
            super(total, increment);
            // Kept because CountDownTimer only reports the time remaining.
            this.total = total;
            this.record = record;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            for (OnCaptureAudioListener interfaceRecord : adapter.getInterfaceRecords()) {
                interfaceRecord.onRecording((int) (total - millisUntilFinished), record.getQuestionId());
                Log.d("edwin", "" + (total - millisUntilFinished));
            }
        }

        @Override
        public void onFinish() {
            for (OnCaptureAudioListener interfaceRecord : adapter.getInterfaceRecords()) {
                interfaceRecord.onRecording((int) total, record.getQuestionId());
            }
            onStopRecording(record);
        }
    }

    /**
     * Progress countdown for a question clip, bound to its item so the views know which row to
     * update. Elapsed time is sent as a float on each tick, and the total duration is sent at the
     * end.
     */
    private class TimerForCircularProgress extends CountDownTimer {
        private long totalDuration;
        final Answers timerAnswer;


        public TimerForCircularProgress(long total, long increment, Answers answers) {
            super(total, increment);
            this.totalDuration = total;
            this.timerAnswer = answers;

        }

        @Override
        public void onTick(long millisUntilFinished) {
            float elapsedTime = totalDuration - millisUntilFinished;
            for (ViewGroupCallback viewGroupCallback : adapter.getViewGroupPlayQuestion()) {

                Log.d("answers con : ", timerAnswer.getListOfQuestion().getId());
                viewGroupCallback.setOnProgressbarAnswer(elapsedTime, timerAnswer);
            }
        }

        @Override
        public void onFinish() {

            for (ViewGroupCallback viewGroupCallback : adapter.getViewGroupPlayQuestion()) {
                viewGroupCallback.onFinishProgressbar(totalDuration, timerAnswer);
            }

        }
    }

    /**
     * Downloads the question archive for a post and then unzips it. fileName holds the post id and
     * downloadFile the archive URL. This filePath is a separate field from the controller's, which
     * copyFile uses.
     */
    private class DownloadZip extends AsyncTask<String, Integer, String> {
        private Context context;
        private String fileName;
        private String downloadFile;
        private String filePath;

        DownloadZip(Context context, String fileName, String downloadFile) {
            this.context = context;
            this.fileName = fileName;
            this.downloadFile = downloadFile;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the download, so getQuestionListFiles keys the new
            // question rows by the post id.
            setFileName(this.fileName);
        }

        @Override
        protected String doInBackground(String... fileParam) {
            String localpath = "";
            try {
                // The post folder "<music>/<postId>/" holds the zip, and extraction later puts the
                // clips beside it.
                filePath = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC) + File.separator + fileName + File.separator;
                File dir = new File(filePath);

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                URL url = new URL(downloadFile);
                File file = new File(dir, fileName + ".zip");


                // An archive already on disk is reused without a network request.
                if (!file.exists()) {
                    URLConnection ucon = url.openConnection();
                    InputStream is = ucon.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(is);
                    // The whole archive is buffered in memory, starting at 5120 bytes and growing,
                    // before a single write to the file.
                    ByteArrayBuffer baf = new ByteArrayBuffer(5120);
                    int current = 0;
                    // Reads one byte per call; the BufferedInputStream serves those bytes from its
                    // buffer.
                    while ((current = bis.read()) != -1) {
                        baf.append((byte) current);
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(baf.toByteArray());
                    fos.flush();
                    fos.close();
                    localpath = file.getPath();

                } else {
                    localpath = file.getPath();
                }

            } catch (IOException e) {
                Log.d("DownloadManager", "Error: " + e);
            }

            // Returns the zip path, or an empty string when an IOException occurred.
            return localpath;

        }

        @Override
        protected void onPostExecute(String file) {
            // Runs on the main thread; the loading state ends whether or not the download
            // succeeded.
            super.onPostExecute(file);
            try {
                if (AnswerController.this.getActivity() != null) {
                    AnswerController.this.getActivity().hideWaiting();
                    AnswerController.this.getActivity().showFooterButton();
                    // An empty path means the download failed.
                    if (file.isEmpty()) {
                        Toast.makeText(getContext(), R.string.rd_error_toast_troubleinternetconnection, Toast.LENGTH_SHORT).show();
                    } else {
                        // Extraction runs on an IO thread and then fills the list through
                        // getQuestionListFiles.
                        unzip(file);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();

            }
        }

    }

}
