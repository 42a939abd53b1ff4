package com.selvilio.mobile.service;

import static com.selvilio.mobile.StandInDevice.ask;
import static com.selvilio.mobile.StandInDevice.call;
import static com.selvilio.mobile.StandInDevice.id;
import static com.selvilio.mobile.StandInDevice.login;
import static com.selvilio.mobile.StandInDevice.questions;
import static com.selvilio.mobile.StandInDevice.tone;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alvevo.chhmpeg.AudioMergeTask;
import com.alvevo.chhmpeg.CHHMpeg;
import com.alvevo.chhmpeg.VideoTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netcompss.loader.LoadJNI;
import com.selvilio.mobile.R;
import com.selvilio.mobile.StandInDevice;
import com.selvilio.mobile.custom.CountingTypedFile;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.storage.PreferenceProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Publishing answers: the service merges intro, questions, answers and outro with ffmpeg and uploads
 * the result. The merge's licence check stays in force (no licence file ships and none is made), so
 * the service's run ends in its error; the test then goes on from behind the check, as VideoTasksTest does.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UploadAnswerTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StandInDevice.server();
    }

    @Before
    public void setUp() {
        StandInDevice.prepare();
    }

    @Test
    public void theMergeStopsAtTheLicenceCheckAndBehindItTheMergedInterviewIsPublishedForEveryone() throws Exception {
        JsonObject me = login(), asker = login(), listener = login();
        String post = id(ask(asker, me, questions(1)));
        android.app.Application app = RuntimeEnvironment.getApplication();
        PreferenceProvider.setLoggedUser(app, new Gson().fromJson(me, User.class));
        File music = app.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        File question = new File(music, "question.m4a"), answer = new File(music, "answer.m4a");
        tone(question, 1);
        tone(answer, 2);
        Post answered = new Post(); // as AnswerActivity hands it on: the post's id and its question/answer pairs
        answered.setId(post);
        answered.setAnswerPath(new ArrayList<>(Arrays.asList(question.getPath(), answer.getPath())));
        List<Post> finished = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.add(intent.getParcelableExtra("extra-post"));
            }
        }, new IntentFilter("action-finish-upload-interview"));

        UploadService.uploadAnswer(app, answered);
        Intent intent = StandInDevice.startedService(UploadService.class, "extra-post");
        Robolectric.buildIntentService(UploadService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.rd_answer_toast_sendinganswer), finished.get(0).getError());
        assertFalse(new File(CHHMpeg.getInstance().getWorkingFolder(), "ffmpeglicense.lic").exists());
        assertEquals("pending", status(post, me));

        // behind the check: the merge's own command, then the upload the service makes of its result
        File merged = new File(music, "final.m4a");
        AudioMergeTask merge = new AudioMergeTask(app, merged.getPath(), Arrays.asList(new File(music, "intro.m4a")
                .getPath(), question.getPath(), answer.getPath(), new File(music, "outro.m4a").getPath()));
        try {
            merge.execute();
            fail("merged without a licence file");
        } catch (FileNotFoundException expected) {
            runBehindLicenceCheck(merge);
        }
        AppRestController.getInstance().getAppRestService().interview(post,
                new CountingTypedFile("video/mp4", merged, bytes -> { }));

        JsonObject published = call("GET", "/post/" + post, listener, null).getAsJsonObject("post");
        assertEquals("published", published.get("status").getAsString());
        assertEquals(duration(new File(music, "intro.m4a")) + 3 + duration(new File(music, "outro.m4a")),
                published.get("duration").getAsDouble(), 0.2);
        assertArrayEquals(Files.readAllBytes(merged.toPath()),
                new URL(published.get("interview").getAsString()).openStream().readAllBytes());
    }

    private static String status(String post, JsonObject user) throws IOException {
        return call("GET", "/post/" + post, user, null).getAsJsonObject("post").get("status").getAsString();
    }

    /** Runs the task's own command line the way execute does once the licence check has passed. */
    private static void runBehindLicenceCheck(VideoTask task) throws Exception {
        Method commandArray = VideoTask.class.getDeclaredMethod("getCommandArray");
        commandArray.setAccessible(true);
        File folder = Files.createTempDirectory("ffmpeg").toFile();
        new LoadJNI().run((String[]) commandArray.invoke(task), folder.getPath(), RuntimeEnvironment.getApplication());
    }

    private static double duration(File file) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                file.getPath()).start();
        return Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim());
    }
}
