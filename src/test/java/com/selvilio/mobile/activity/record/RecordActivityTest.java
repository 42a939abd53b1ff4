/*
 * Drives RecordActivity in Robolectric, with ShadowMicrophone configured as a shadow, through
 * recording three questions for a friend. The helpers open the recorder as MainActivity starts it
 * and find a list row by position. They record a row by tapping it and idling the main looper
 * through 15 seconds. The test then plays one question back and records one again after
 * confirming. It checks that Next refuses while storage is unmounted, then unzips the questions
 * the post hands to FrameActivity and compares them with the recorded files.
 */
package com.selvilio.mobile.activity.record;

import static com.selvilio.mobile.StandInDevice.login;
import static com.selvilio.mobile.StandInDevice.openMain;
import static com.selvilio.mobile.StandInDevice.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selvilio.mobile.R;
import com.selvilio.mobile.ShadowMicrophone;
import com.selvilio.mobile.StandInDevice;
import com.selvilio.mobile.activity.frame.FrameActivity;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.entity.PostData;
import com.selvilio.mobile.entity.Record;
import com.selvilio.mobile.entity.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Recording the questions for someone (through the microphone stand-in), playing one back,
 * recording one again, and going on to the frames with the zipped questions.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowMicrophone.class)
public class RecordActivityTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StandInDevice.server();
    }

    @Before
    public void setUp() {
        StandInDevice.prepare();
        StandInDevice.playsAudioFiles();
    }

    @Test
    public void questionsRecordUpTo15SecondsPlayBackRecordAgainAndZipIntoThePost() throws Exception {
        JsonObject me = login(), friend = login();
        ActivityController<RecordActivity> screen = openRecorder(me, friend);
        RecordActivity record = screen.get();
        View next = record.findViewById(R.id.next_button);
        // Next stays invisible until all three are recorded. Each recording adds a row, so after
        // row q there are q + 2 records: 2 after the first, 4 after the third.
        for (int question = 0; question < 3; question++) {
            assertEquals(View.INVISIBLE, next.getVisibility());
            recordRow(record, question);
            assertEquals(question + 2, record.records.size());
        }
        assertEquals(View.VISIBLE, next.getVisibility());

        Thread.sleep(1100); // a row takes one tap a second
        // Tapping a recorded row's button plays it back from that record's file.
        row(record, 0).findViewById(R.id.fl_record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(record.getController().player.isPlaying());
        assertEquals(DataSource.toDataSource(record.records.get(0).getPath()),
                shadowOf(record.getController().player).getDataSource());
        // Sixteen seconds let the playback end before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));

        // Tapping a row's description and confirming the dialog makes it recordable again, which
        // hides Next.
        row(record, 1).findViewById(R.id.description_text_view).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, next.getVisibility());
        Thread.sleep(1100);
        recordRow(record, 1);
        // Recording the row again keeps the count at 4.
        assertEquals(4, record.records.size());
        assertEquals(View.VISIBLE, next.getVisibility());

        // The recorded files' bytes, read before Next so they can be compared with the zip
        // entries.
        List<byte[]> recorded = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            recorded.add(Files.readAllBytes(new File(record.records.get(i).getPath()).toPath()));
        }
        // With storage unmounted, Next shows the error toast instead of opening the frames.
        StandInDevice.storage(false);
        next.performClick();
        waitUntil(() -> record.getString(R.string.rd_error_toast_interviewwithstorageunmounted)
                .equals(ShadowToast.getTextOfLatestToast()));
        StandInDevice.storage(true);
        screen.pause().resume(); // Next takes one tap a visit
        shadowOf(Looper.getMainLooper()).idle();
        next.performClick();
        // The started intent appears later than the click, so the test waits for it.
        waitUntil(() -> shadowOf(record).peekNextStartedActivity() != null);
        Intent frame = shadowOf(record).getNextStartedActivity();
        assertEquals(FrameActivity.class.getName(), frame.getComponent().getClassName());
        // The post carries the three questions, the receiver's id and the zip path.
        PostData post = frame.getParcelableExtra("extra-post-data");
        assertEquals(3, (int) post.getQuestionsCount());
        assertEquals(friend.get("id").getAsString(), post.getReceiverId());
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(post.getQuestions()))) {
            for (int i = 0; i < 3; i++) {
                ZipEntry entry = zip.getNextEntry();
                // Entries come in question order, each named from its index followed by an
                // underscore, and each holds the recorded bytes.
                assertTrue(entry.getName().startsWith(i + "_"));
                assertArrayEquals(recorded.get(i), zip.readAllBytes());
            }
        }
    }

    /** The recorder as the app opens it for a user picked from the list. */
    static ActivityController<RecordActivity> openRecorder(JsonObject me, JsonObject interviewee) {
        // The recorder is started from the main screen with the interviewee parsed into a User,
        // then built from that intent.
        MainActivity main = openMain(me);
        RecordActivity.startActivity(main, new Gson().fromJson(interviewee, User.class));
        return Robolectric.buildActivity(RecordActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Taps a row's record button and lets the 15 seconds run out. */
    static void recordRow(RecordActivity record, int position) {
        row(record, position).findViewById(R.id.fl_record).performClick();
        Record question = record.records.get(position);
        // Waits for the row's mode to reach 100 and the controller to be recording before letting
        // time run.
        waitUntil(() -> question.getRecordMode() == 100 && record.getController().isRecording);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // After 15 seconds of main-looper time, the recording is complete.
        waitUntil(question::isRecordCompleted);
    }

    static View row(RecordActivity record, int position) {
        ListView list = (ListView) record.findViewById(R.id.record_audio_list_view);
        // setSelection and idling bring the row on screen. ListView children are only the visible
        // rows, so the index is taken relative to the first visible position.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
