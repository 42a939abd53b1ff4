/*
 * Drives the feed screens through Robolectric against the server that StandInDevice starts once
 * per class. Each test logs users in, creates posts through that server, opens a screen from the
 * main activity and polls its RecyclerView with waitUntil until the expected post ids appear. The
 * player test shares the AudioController singleton with the screen and moves the main looper's
 * clock by hand to reach the end of a track. The upload test runs UploadService itself from the
 * Intent the screen started, then recreates the screen to check the upload is not repeated.
 */
package com.selvilio.mobile.activity.feed;

import static com.selvilio.mobile.StandInDevice.call;
import static com.selvilio.mobile.StandInDevice.card;
import static com.selvilio.mobile.StandInDevice.id;
import static com.selvilio.mobile.StandInDevice.login;
import static com.selvilio.mobile.StandInDevice.openMain;
import static com.selvilio.mobile.StandInDevice.postIds;
import static com.selvilio.mobile.StandInDevice.publish;
import static com.selvilio.mobile.StandInDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.selvilio.mobile.R;
import com.selvilio.mobile.StandInDevice;
import com.selvilio.mobile.activity.feedpending.FeedPendingActivity;
import com.selvilio.mobile.activity.player.PlayerActivity;
import com.selvilio.mobile.controller.AudioController;
import com.selvilio.mobile.entity.PostData;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.service.UploadService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * One user's feed with its mini player, and the pending feed, as their user opens them against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FeedActivityTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StandInDevice.server();
    }

    @Before
    public void setUp() {
        StandInDevice.prepare();
    }

    @Test
    public void aUsersFeedListsTheirPostsAndPagesOn() throws IOException {
        JsonObject me = login(), a = login(), b = login();
        List<String> posts = new ArrayList<>();
        // Posts alternate between a→b and b→a, and inserting each at index 0 leaves the list
        // newest first, which is the order the feed is asserted to show.
        for (int i = 0; i < 12; i++) {
            posts.add(0, publish(i % 2 == 0 ? a : b, i % 2 == 0 ? b : a, null));
        }
        // This post from b to me does not involve a, so it must not show in a's feed; the final
        // equality with the twelve ids checks that.
        publish(b, me, null);
        FeedActivity feed = open(FeedActivity.class, openMain(me), a);
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.post_list_view);
        // The first load is expected to stop at ten of the twelve posts; scrolling to the last
        // loaded row, index 9, makes the list fetch the remaining two.
        waitUntil(() -> postIds(list).size() == 10);

        list.scrollToPosition(9);
        waitUntil(() -> postIds(list).size() == 12);
        assertEquals(posts, postIds(list));
    }

    @Test
    public void theMiniPlayerPlaysPausesSwipesAndGoesOnToTheNextPost() throws IOException {
        JsonObject me = login(), a = login(), b = login();
        List<String> posts = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            JsonObject post = publish(a, b, null, Files.readAllBytes(Paths.get("src/main/res/raw/opening.m4a")));
            String interview = post.get("interview").getAsString();
            // The file name in the music folder is the last path segment of the interview URL, so
            // ".../x.m4a" gives "x.m4a". Registering MediaInfo(3000, 0) for that path gives
            // ShadowMediaPlayer a 3-second track with no preparation delay, which it needs before
            // it can play that source.
            File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MUSIC),
                    interview.substring(interview.lastIndexOf('/') + 1));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
            posts.add(0, id(post));
        }
        FeedActivity feed = open(FeedActivity.class, openMain(me), a);
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.post_list_view);
        View player = feed.findViewById(R.id.media_player_view_group);
        AudioController audio = AudioController.getInstance();

        // Tapping a card starts that post in the shared AudioController and shows the mini player.
        card(list, posts.get(0)).findViewById(R.id.container).performClick();
        waitUntil(() -> audio.getMediaPlayer().isPlaying());
        assertEquals(View.VISIBLE, player.getVisibility());
        // While a post is playing, the play button pauses it; the check follows at once, without
        // waiting.
        player.findViewById(R.id.play_button).performClick();
        assertFalse(audio.getMediaPlayer().isPlaying());

        // A leftward fling (dx -300) moves to the next post in the list, and a rightward one moves
        // back.
        fling(player, -300, 0);
        waitUntil(() -> playing(posts.get(1)));
        fling(player, 300, 0);
        waitUntil(() -> playing(posts.get(0)));

        // Four seconds on the looper's clock outlast the 3-second track registered above, so
        // playback ends and the player goes on to posts.get(1) by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitUntil(() -> playing(posts.get(1)));

        // An upward fling opens the full player screen instead of switching posts.
        fling(player, 0, -300);
        Intent screen = shadowOf(feed).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), screen.getComponent().getClassName());
    }

    @Test
    public void thePendingFeedListsMyPendingPosts() throws IOException {
        JsonObject me = login(), a = login();
        // The pending post is created by a direct POST with me as receiver. The later publish(a,
        // me, null) adds a post that is not pending, so the list must hold only the first.
        String pending = id(call("POST", "/post", a, StandInDevice.form("questions", new byte[]{'P', 'K', 3, 4},
                "description", "waiting", "jingle_id", "1", "questions_count", "1", "receiver_id", id(me)))
                .getAsJsonObject("post"));
        publish(a, me, null);
        Activity main = openMain(me);
        // startActivity records its Intent on main; building the screen from that Intent runs it
        // with the same extras.
        FeedPendingActivity.startActivity(main);
        FeedPendingActivity feed = Robolectric.buildActivity(FeedPendingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.post_list_view);
        waitUntil(() -> !postIds(list).isEmpty());
        assertEquals(List.of(pending), postIds(list));
    }

    @Test
    public void aNewUploadShowsItsProgressThenItsResult() throws IOException {
        JsonObject me = login(), b = login();
        // The questions file is written to the cache directory first, because PostData refers to
        // it only by path.
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "questions.zip");
        Files.write(zip.toPath(), new byte[]{'P', 'K', 3, 4, 0, 0, 0, 0});
        PostData upload = new PostData();
        upload.setUuid("upload-1");
        upload.setQuestions(zip.getPath());
        upload.setDescription("new questions");
        upload.setJingleId("1");
        upload.setQuestionsCount(1);
        upload.setReceiverId(id(b));
        Activity main = openMain(me);
        // Passing the PostData is expected to put an upload row at position 0 of the pending list
        // and to start UploadService with it; the asserts below check both.
        FeedPendingActivity.startActivity(main, upload);
        ActivityController<FeedPendingActivity> screen = Robolectric.buildActivity(FeedPendingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        FeedPendingActivity feed = screen.get();
        RecyclerView list = (RecyclerView) feed.findViewById(R.id.post_list_view);
        // the pending list loads first: a later answer would replace the list that the upload joins
        waitUntil(() -> feed.findViewById(R.id.progress_bar_feed).getVisibility() == View.GONE);
        // After two seconds of looper time and a final idle, the upload row is bound, so its view
        // holder exists at position 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idle();
        ProgressBar progress = (ProgressBar) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.upload_progress);
        assertEquals(View.VISIBLE, ((View) progress.getParent()).getVisibility());

        Intent service;
        do { // the main screen started services of its own before
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.hasExtra("extra-post-data"));
        // The IntentService runs on the test thread, so handleIntent finishes the upload before
        // returning; the idle after it delivers the progress to the row.
        Robolectric.buildIntentService(UploadService.class, service).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, progress.getProgress());
        // The id the server gave the upload is read from the receiver b's pending feed. A list
        // size of one then shows the upload row did not stay beside the posted item.
        String posted = id(call("GET", "/feed/pending", b, null).getAsJsonObject("posts").getAsJsonArray("feed_list").get(0).getAsJsonObject());
        waitUntil(() -> postIds(list).contains(posted));
        assertEquals(1, postIds(list).size());

        screen.recreate(); // turning the screen keeps one list and uploads nothing again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // One child in the container after recreate means one list. The loop below drains every
        // service started since, and fails on any that carries upload data.
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.container)).getChildCount());
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            assertFalse(service.hasExtra("extra-post-data"));
        }
    }

    /**
     * True only when the current play is that post and the player is running, so a paused or
     * different track gives false; the null check covers the time before anything has played.
     */
    private static boolean playing(String post) {
        AudioController audio = AudioController.getInstance();
        return audio.getCurrentPlay() != null && post.equals(audio.getCurrentPlay().getId())
                && audio.getMediaPlayer().isPlaying();
    }

    /**
     * FeedActivity.startActivity stores the user in an Intent recorded on from; the screen is then
     * built from that Intent and taken through setup's create, start and resume.
     */
    private static <T extends Activity> T open(Class<T> screen, Activity from, JsonObject user) {
        FeedActivity.startActivity(from, StandInDevice.as(user, User.class));
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** A finger flinging across the view by (dx, dy) pixels over 100 ms, then the swipe's animations. */
    private static void fling(View view, float dx, float dy) {
        // With dx -300 the finger goes down at (400, 40), moves to x 340, 280, 220, 160 and 100
        // every 20 ms, and lifts at (100, 40) at 100 ms; dy is spread the same way.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 400, 40, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    400 + dx * i / 5, 40 + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 400 + dx, 40 + dy, 0));
        // Two seconds of looper time let the swipe's animation and any track change finish before
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
