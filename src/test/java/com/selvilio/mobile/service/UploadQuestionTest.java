package com.selvilio.mobile.service;

import static com.selvilio.mobile.StandInDevice.call;
import static com.selvilio.mobile.StandInDevice.id;
import static com.selvilio.mobile.StandInDevice.login;
import static com.selvilio.mobile.StandInDevice.openMain;
import static com.selvilio.mobile.StandInDevice.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvilio.mobile.StandInDevice;
import com.selvilio.mobile.activity.feedpending.FeedPendingActivity;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.PostData;
import com.selvilio.stubserver.AppBackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Uploading a published interview's questions to the stand-in server, and again after a failure.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UploadQuestionTest {
    private static AppBackendServer server;
    private final List<Intent> progress = new ArrayList<>(), finished = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInDevice.server();
    }

    @Before
    public void setUp() {
        StandInDevice.prepare();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                (intent.getAction().equals("action-upload") ? progress : finished).add(intent);
            }
        }, new IntentFilter("action-upload") {{ addAction("action-finish-upload"); }});
    }

    @Test
    public void thePublishedPostUploadsFromThePendingScreenAndIsPendingForTheReceiver() throws IOException {
        JsonObject me = login(), friend = login();
        MainActivity main = openMain(me);
        PostData post = published(friend);
        byte[] zip = Files.readAllBytes(new File(post.getQuestions()).toPath());
        MainActivity back = Robolectric.buildActivity(MainActivity.class, new Intent(main, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("extra-post-data", post)).setup().get();
        Intent pendingScreen = shadowOf(back).getNextStartedActivity();
        assertEquals(FeedPendingActivity.class.getName(), pendingScreen.getComponent().getClassName());
        Robolectric.buildActivity(FeedPendingActivity.class, pendingScreen).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        runUploads(true);

        Post uploaded = finished.get(0).getParcelableExtra("extra-post");
        assertNull(uploaded.getError());
        assertEquals(post.getUuid(), uploaded.getUuid());
        assertEquals(100f, ((PostData) progress.get(progress.size() - 1).getParcelableExtra("extra-post-data")).getCurrent(), 0);
        JsonObject onServer = pendingFor(friend, uploaded.getId());
        assertEquals("hello #travel", onServer.get("description").getAsString());
        assertEquals(id(me), onServer.getAsJsonObject("user").get("id").getAsString());
        assertEquals("3", onServer.get("jingle_id").getAsString());
        assertArrayEquals(zip, new URL(onServer.get("questions").getAsString()).openStream().readAllBytes());
    }

    @Test
    public void aFailedUploadStaysQueuedAndGoesUpWhenTheConnectionComesBack() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(started -> started.getExtras() == null
                && started.getComponent().getClassName().equals(UploadService.class.getName()))); // at start
        JsonObject me = login(), friend = login();
        openMain(me);
        PostData post = published(friend);
        int port = new URL(server.getBaseUrl()).getPort();
        server.stop();
        try {
            UploadService.uploadQuestion(app, post);
            runUploads(true);
        } finally {
            server.start(port);
        }
        assertNotNull(((Post) finished.remove(0).getParcelableExtra("extra-post")).getError());

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        runUploads(false);
        Post uploaded = finished.get(0).getParcelableExtra("extra-post");
        assertEquals(post.getUuid(), uploaded.getUuid());
        assertEquals("hello #travel", pendingFor(friend, uploaded.getId()).get("description").getAsString());
    }

    /** The post data PublishController hands back to the main screen, with a zip of recorded questions. */
    private static PostData published(JsonObject receiver) throws IOException {
        File zip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MUSIC),
                System.currentTimeMillis() + ".zip");
        Files.write(zip.toPath(), StandInDevice.questions(1, 1));
        PostData post = new PostData();
        post.setQuestions(zip.getPath());
        post.setQuestionsCount(2);
        post.setReceiverId(id(receiver));
        post.setJingleId("3");
        post.setLat(1.5);
        post.setLng(2.5);
        post.setUuid(UUID.randomUUID().toString());
        post.setStatus(Post.PENDING);
        post.setDescription("hello #travel");
        return post;
    }

    /** Runs the UploadService started last (with or without post data) until it reports the end. */
    private void runUploads(boolean withPostData) {
        Intent upload = null;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(UploadService.class.getName())
                    && started.hasExtra("extra-post-data") == withPostData) {
                upload = started;
            }
        }
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        waitUntil(() -> !finished.isEmpty());
    }

    private static JsonObject pendingFor(JsonObject receiver, String postId) throws IOException {
        JsonArray feed = call("GET", "/feed/pending?page=1", receiver, null).getAsJsonObject("posts").getAsJsonArray("feed_list");
        for (int i = 0; i < feed.size(); i++) {
            JsonObject post = feed.get(i).getAsJsonObject();
            if (post.get("id").getAsString().equals(postId)) {
                assertEquals(id(receiver), post.get("receiver_id").getAsString());
                return post;
            }
        }
        throw new AssertionError("not pending for the receiver: " + postId);
    }
}
