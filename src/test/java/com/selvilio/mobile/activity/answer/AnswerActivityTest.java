package com.selvilio.mobile.activity.answer;

import static com.selvilio.mobile.StandInDevice.ask;
import static com.selvilio.mobile.StandInDevice.id;
import static com.selvilio.mobile.StandInDevice.login;
import static com.selvilio.mobile.StandInDevice.openMain;
import static com.selvilio.mobile.StandInDevice.questions;
import static com.selvilio.mobile.StandInDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selvilio.mobile.R;
import com.selvilio.mobile.ShadowMicrophone;
import com.selvilio.mobile.StandInDevice;
import com.selvilio.mobile.entity.Answers;
import com.selvilio.mobile.entity.Post;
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

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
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
        second.findViewById(R.id.btn_play_question).performClick();
        AnswerController controller = answer.getController();
        assertTrue(controller.mp.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(rows(answer).get(1).getListOfQuestion().isPlaying());
        assertEquals(1000, rows(answer).get(1).getListOfQuestion().getProgress(), 50);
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
