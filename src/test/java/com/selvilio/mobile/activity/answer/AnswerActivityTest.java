package com.selvilio.mobile.activity.answer;

import static com.selvilio.mobile.StandInDevice.ask;
import static com.selvilio.mobile.StandInDevice.call;
import static com.selvilio.mobile.StandInDevice.id;
import static com.selvilio.mobile.StandInDevice.login;
import static com.selvilio.mobile.StandInDevice.openMain;
import static com.selvilio.mobile.StandInDevice.questions;
import static com.selvilio.mobile.StandInDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.selvilio.mobile.R;
import com.selvilio.mobile.ShadowMicrophone;
import com.selvilio.mobile.StandInDevice;
import com.selvilio.mobile.activity.feedpending.FeedPendingActivity;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.adapter.PostAdapter;
import com.selvilio.mobile.controller.MediaRecorderController;
import com.selvilio.mobile.entity.Answers;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.Record;
import com.selvilio.mobile.service.UploadService;
import com.selvilio.mobile.view.AnswerViewGroup;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Answering an interview addressed to me, against the stand-in server: the questions' zip comes
 * down and lists in order, questions play, answers record (through the microphone stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowMicrophone.class)
public class AnswerActivityTest {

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
    public void aPushOpensTheQuestionsInOrderAndAQuestionPlaysWithItsTimer() throws IOException {
        JsonObject me = login(), asker = login();
        byte[] zip = questions(1, 2, 3);
        JsonObject post = ask(asker, me, zip);
        openMain(me);
        AnswerActivity answer = fromPush(id(post));
        waitUntil(() -> rows(answer).size() == 3);

        List<String> names = new ArrayList<>();
        for (Answers row : rows(answer)) {
            names.add(new File(row.getListOfQuestion().getQuestionPath()).getName());
        }
        List<String> zipped = new ArrayList<>();
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            for (java.util.zip.ZipEntry entry; (entry = in.getNextEntry()) != null; ) zipped.add(entry.getName());
        }
        assertEquals(zipped, names);
        assertEquals(android.view.View.VISIBLE, answer.findViewById(R.id.answer_footer).getVisibility());

        AnswerViewGroup second = row(answer, 1);
        tap(second.findViewById(R.id.btn_play_question));
        AnswerController controller = answer.getController();
        assertTrue(controller.mp.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(rows(answer).get(1).getListOfQuestion().isPlaying());
        // The ring shows the time played (each frame drawn on the way moves the test clock on too).
        assertEquals(controller.mp.getCurrentPosition(), rows(answer).get(1).getListOfQuestion().getProgress(), 50);
    }

    @Test
    public void aQuestionsDownloadCutOffByTheNetworkSaysSo() throws IOException {
        JsonObject me = login(), asker = login();
        JsonObject post = ask(asker, me, questions(1));
        openMain(me);
        List<Runnable> downloads = new java.util.concurrent.CopyOnWriteArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        AnswerActivity answer = fromPush(id(post));
        waitUntil(() -> !downloads.isEmpty());
        java.net.ServerSocket down = StandInDevice.refusingProxy(new java.util.concurrent.atomic.AtomicInteger());
        System.setProperty("http.nonProxyHosts", ""); // the stand-in server too goes through it
        try {
            downloads.forEach(Runnable::run);
        } finally {
            System.clearProperty("http.nonProxyHosts");
            StandInDevice.closeProxy(down);
        }
        waitUntil(() -> answer.getString(R.string.rd_error_toast_troubleinternetconnection).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows(answer).isEmpty());
    }

    @Test
    public void anAnswerRecordsUpTo45SecondsRecordsAgainAndPublishesOnlyWithAnAnswer() throws Exception {
        JsonObject me = login(), asker = login();
        JsonObject post = ask(asker, me, questions(1, 1));
        openMain(me);
        AnswerActivity answer = fromPush(id(post));
        waitUntil(() -> rows(answer).size() == 2);
        tap(answer.findViewById(R.id.answer_publish_button));
        assertEquals(answer.getString(R.string.rd_answer_toast_answerminimum), ShadowToast.getTextOfLatestToast());

        tap(row(answer, 0).findViewById(R.id.fl_record));
        waitUntil(() -> recorder().getState() == ShadowMediaRecorder.STATE_RECORDING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50)); // the recorder stops itself at 45 s
        Record record = rows(answer).get(0).getListOfRecordAnswer();
        assertTrue(record.isRecordCompleted());
        File saved = new File(answer.getExternalFilesDir(Environment.DIRECTORY_MUSIC), id(post) + "/answers/"
                + rows(answer).get(0).getListOfQuestion().getForeignKey() + ".m4a");
        assertEquals(45000, ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(saved.getPath())).duration, 100);

        tap(row(answer, 0).findViewById(R.id.description_text_view)); // record again
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(record.isRecordCompleted());
        Thread.sleep(1100); // a record button takes one tap a second
        tap(row(answer, 0).findViewById(R.id.fl_record));
        waitUntil(() -> recorder().getState() == ShadowMediaRecorder.STATE_RECORDING);
        long started = SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(1100);
        long recorded = SystemClock.uptimeMillis() - started; // 3 s and the frames drawn meanwhile
        tap(row(answer, 0).findViewById(R.id.fl_record));
        waitUntil(record::isRecordCompleted);
        assertEquals(recorded, ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(saved.getPath())).duration, 100);

        tap(answer.findViewById(R.id.answer_publish_button));
        Post sent = StandInDevice.startedService(UploadService.class, "extra-post").getParcelableExtra("extra-post");
        assertEquals(Arrays.asList(rows(answer).get(0).getListOfQuestion().getQuestionPath(), saved.getPath()),
                sent.getAnswerPath());
        assertEquals(MainActivity.class.getName(), shadowOf(answer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(answer.isFinishing());
    }

    @Test
    public void upToThreeQuestionsAreSkippedAndASkipIsTakenBack() throws IOException {
        JsonObject me = login(), asker = login();
        JsonObject post = ask(asker, me, questions(1, 1, 1, 1));
        openMain(me);
        AnswerActivity answer = fromPush(id(post));
        waitUntil(() -> rows(answer).size() == 4);
        for (int i = 0; i < 4; i++) {
            tap(row(answer, i).findViewById(R.id.reject_text_view));
        }
        assertEquals(answer.getString(R.string.rd_answer_toast_rejectmaximum), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("1", "1", "1", "0"), statuses(answer));
        assertEquals(View.VISIBLE, row(answer, 2).findViewById(R.id.reject_layout).getVisibility());

        tap(row(answer, 1).findViewById(R.id.reject_layout)); // take the skip back
        assertEquals(Arrays.asList("1", "0", "1", "0"), statuses(answer));
        tap(row(answer, 3).findViewById(R.id.reject_text_view));
        assertEquals(Arrays.asList("1", "0", "1", "1"), statuses(answer));
    }

    @Test
    public void rejectingFromThePendingCardMarksItOnTheServerAndTheListDropsIt() throws IOException {
        JsonObject me = login(), asker = login();
        JsonObject post = ask(asker, me, questions(1));
        MainActivity main = openMain(me);
        FeedPendingActivity.startActivity(main);
        FeedPendingActivity pending = Robolectric.buildActivity(FeedPendingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) pending.findViewById(R.id.post_list_view);
        waitUntil(() -> ids(list).contains(id(post)));
        shadowOf(Looper.getMainLooper()).idle();
        tap(list.findViewHolderForAdapterPosition(ids(list).indexOf(id(post))).itemView.findViewById(R.id.container));
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class,
                shadowOf(pending).getNextStartedActivity()).setup().get();
        waitUntil(() -> rows(answer).size() == 1);

        tap(answer.findViewById(R.id.answer_reject_button));
        waitUntil(answer::isFinishing);

        assertFalse(ids(list).contains(id(post)));
        assertEquals("rejected", call("GET", "/post/" + id(post), me, null).getAsJsonObject("post").get("status").getAsString());
        assertEquals(0, call("GET", "/feed/pending", me, null).getAsJsonObject("posts").getAsJsonArray("feed_list").size());
    }

    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        PostAdapter adapter = (PostAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 0) ids.add(adapter.getItem(i).getId());
        }
        return ids;
    }

    private static List<String> statuses(AnswerActivity answer) {
        List<String> statuses = new ArrayList<>();
        for (Answers row : rows(answer)) {
            statuses.add(row.getListOfQuestion().getStatus());
        }
        return statuses;
    }

    /** A tap, after which the main thread runs what it posted (the click debouncer re-arms there). */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowMediaRecorder recorder() {
        return shadowOf(MediaRecorderController.getInstance());
    }

    /** AnswerActivity as a push opens it: the post holds only its id. */
    static AnswerActivity fromPush(String postId) {
        Post post = new Post();
        post.setId(postId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class)
                .putExtra("extra-feed-item", post).putExtra("extra-from-notification", true);
        return Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
    }

    static List<Answers> rows(AnswerActivity answer) {
        List<Answers> rows = new ArrayList<>();
        ListView list = answer.getListViewAnswer();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add((Answers) list.getAdapter().getItem(i));
        }
        return rows;
    }

    static AnswerViewGroup row(AnswerActivity answer, int position) {
        ListView list = answer.getListViewAnswer();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return (AnswerViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
