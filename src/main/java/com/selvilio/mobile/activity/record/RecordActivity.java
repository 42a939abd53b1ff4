/*
 * Screen where the user records audio answers to numbered questions, starting with question 1 in a
 * list driven by RecordAdapter. The controller handles the adapter's callbacks and the list's
 * scroll events. Local broadcasts on "action-more-record" with state "next_question" add the next
 * question, up to number 9; any other state just refreshes the list. After each broadcast, the
 * Next button shows only when more than three questions are listed and at least three are
 * recorded. finish is refused while recording, and onDestroy clears the recordings folder.
 */
package com.selvilio.mobile.activity.record;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.alvevo.lib.util.NavigationUtil;
import com.alvevo.lib.view.CHHTextView;
import com.jakewharton.rxbinding.view.RxView;
import com.selvilio.mobile.R;
import com.selvilio.mobile.adapter.RecordAdapter;
import com.selvilio.mobile.base.BaseWithSwipeBackActionBarActivity;
import com.selvilio.mobile.controller.MediaRecorderController;
import com.selvilio.mobile.entity.Record;
import com.selvilio.mobile.entity.User;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.RxLifecycle;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class RecordActivity extends BaseWithSwipeBackActionBarActivity<RecordController> {

    @InjectView(R.id.name_text_view) CHHTextView mNameTextView;
    @InjectView(R.id.location_text_view) CHHTextView mLocationTextView;
    @InjectView(R.id.record_audio_list_view) ListView mRecordAudioListView;
    @InjectView(R.id.avatar) CircleImageView mAvatar;
    @InjectView(R.id.next_button) FrameLayout mNextButton;

    private static final String SELVILIO_DIRECTORY_NAME = "Selvilio";
    /**
     * Used for both rules: more than this many questions listed, and at least this many completed.
     */
    protected final int MIN_QUESTION = 3;
    private RecordAdapter adapter;
    /**
     * The receiver changes this list and then refreshes the adapter that was given it in onCreate.
     */
    final List<Record> records = new ArrayList<>();

    private String questionString;

    private Intent dataIntent;

    User user;

    private int questionId = 1;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String state = intent.getStringExtra("extra-record-state");
                // Every broadcast must carry "extra-record-state"; a missing state gives null
                // here.
                if (state.equals("next_question")) {
                    // A missing position falls back to 1. A position above 9 adds nothing, but the
                    // Next-button check below still runs.
                    questionId = intent.getIntExtra("extra-record-position", 1);
                    if (questionId <= 9) {
                        Record record = new Record();
                        record.setQuestionId(questionId);
                        record.setTitle(String.format(questionString, numberFormat(questionId)));
                        record.setPath("");
                        record.setRecordCompleted(false);
                        record.setProgress(0);
                        record.setRecordMode(1);
                        record.setStateMode(0);
                        record.setRecordAgain(false);
                        record.setTimeMax(1500);
                        records.add(record);
                        // Sorting by question id keeps the list ascending even if broadcasts
                        // arrive out of order. The scroll target questionId - 1 assumes ids 1..n
                        // fill positions 0..n-1, so question 4 scrolls to position 3.
                        sortList(records);
                        adapter.notifyDataSetChanged();
                        mRecordAudioListView.smoothScrollToPosition(questionId - 1);
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }
                checkAreQuestionRecorded(records);
            }
        }
    };

    public static void startActivity(Activity activity, User user) {
        Intent intent = new Intent(activity, RecordActivity.class);
        intent.putExtra("extra-user-profile", user);
        NavigationUtil.transitionRightToLeft(activity, intent);
    }

    @Override protected String generateTitleActionBar() {
        return getString(R.string.rd_title_actionbar_recordaudio);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_audio);
        ButterKnife.inject(this);
        // Registered here and removed in onDestroy, so broadcasts are still handled while the
        // screen is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("action-more-record"));

        questionString = getResources().getString(R.string.rd_record_textview_questionlabel);

        // Question 1 uses the same defaults the receiver gives to later questions: empty path, not
        // completed, 1500 maximum time.
        Record record = new Record();
        record.setQuestionId(questionId);
        record.setTitle(String.format(questionString, numberFormat(questionId)));
        record.setPath("");
        record.setRecordCompleted(false);
        record.setProgress(0);
        record.setRecordMode(1);
        record.setStateMode(0);
        record.setTimeMax(1500);
        record.setRecordAgain(false);
        records.add(record);

        adapter = new RecordAdapter(this);
        adapter.setItems(records);

        mRecordAudioListView.setAdapter(adapter);

        dataIntent = getIntent();
        if (dataIntent != null) {
            user = dataIntent.getParcelableExtra("extra-user-profile");
            if (user != null) {
                bindHeader(user);
            }
        }

        // Clears the shared recorder's flag on entry, so finish is not blocked by a state left
        // over from earlier.
        MediaRecorderController.getInstance().setRecording(false);

        adapter.setInterfaceViewGroupRecord(getController());

        mRecordAudioListView.setOnScrollListener(getController());

    }

    @Override protected void onResume() {
        super.onResume();

        bindNextButtonListener();
    }

    private void bindNextButtonListener() {
        // first() plus unbinding at PAUSE means one click reaches onNext per resume. onResume
        // subscribes again, so a click after pausing and returning works.
        RxView.clicks(mNextButton)
            .first()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycle.bindUntilActivityEvent(lifecycle(), ActivityEvent.PAUSE))
            .subscribe(v -> getController().onNext());
    }

    private void bindHeader(User user) {
        Glide.with(this).load(user.getAvatar()).error(R.drawable.ic_no_image_user).into(mAvatar);
        mNameTextView.setText(user.getName());
        mLocationTextView.setText(user.getLocation());
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Deletes every file directly inside the Selvilio folder on external storage, which clears
        // the recordings when the screen is destroyed.
        deleteFile();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private String numberFormat(int questionId) {
        return String.valueOf(questionId);
    }

    private void sortList(List<Record> list) {
        Collections.sort(list, new Comparator<Record>() {
            @Override public int compare(Record lhs, Record rhs) {
                // Subtracting ids cannot overflow for question numbers 1 to 9.
                return lhs.getQuestionId() - rhs.getQuestionId();
            }
        });
    }

    /**
     * Example: four records with three completed shows the button; three records all completed
     * keeps it hidden, since 3 is not greater than MIN_QUESTION.
     */
    private void checkAreQuestionRecorded(List<Record> list) {
        int listSize = list.size();

        boolean isComplete = isCompleted(list);
        if (listSize > MIN_QUESTION && isComplete) {
            // Only switches between VISIBLE and INVISIBLE; a button set to GONE elsewhere is left
            // as it is.
            if (mNextButton.getVisibility() == View.INVISIBLE) {
                mNextButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (mNextButton.getVisibility() == View.VISIBLE) {
                mNextButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stops scanning once the third completed record is seen; fewer than three gives false.
     */
    private boolean isCompleted(List<Record> list) {
        boolean isComplete = false;
        int counter = 0;
        for (Record r : list) {
            if (r.isRecordCompleted()) {
                counter++;
                if (counter >= MIN_QUESTION) {
                    isComplete = true;
                    break;
                }
            }
        }

        return isComplete;
    }

    private void deleteFile() {
        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String fileUrl = filepath + "/" + SELVILIO_DIRECTORY_NAME;
        File fileTemp = new File(fileUrl);

        if (fileTemp.exists()) {

            // listFiles() returns null when the path is not a readable directory, hence the check.
            // Only direct children are removed, and non-empty subfolders fail to delete.
            File[] child = fileTemp.listFiles();
            if (child != null && child.length > 0) {
                for (File tempf : child) {
                    tempf.delete();
                }
            }
        }
    }

    @Override public void finish() {
        // The player is stopped and released only if it is playing, before deciding whether to
        // finish.
        if (getController().player.isPlaying()) {
            getController().player.stop();
            getController().player.reset();
            getController().player.release();
        }
        // While recording, a toast is shown and the activity stays open instead of finishing.
        if (MediaRecorderController.getInstance().isRecording()) {
            Toast.makeText(this, getString(R.string.rd_answer_toast_recordingalert), Toast.LENGTH_LONG).show();
        } else {
            super.finish();
        }
    }

    public RecordAdapter getAdapter() {
        return adapter;
    }
}
