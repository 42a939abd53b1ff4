/*
 * Drives the audio players in Robolectric: the mini player on the main screen and PlayerActivity,
 * fed with tones of a chosen length published by a followed friend. mainWithThreePosts seeds three
 * posts, opens the Following tab and waits for its three rows. tapCard then starts a post, and
 * from then on the AudioController singleton holds the MediaPlayer and the current post, which
 * waitUntilPlaying polls. Gestures are dispatched as synthetic MotionEvents and followed by idling
 * the main looper, which also advances playback. Tone lengths and idle durations are therefore
 * chosen against each other.
 */
package com.selvilio.mobile.activity.player;

import static com.selvilio.mobile.StandInDevice.call;
import static com.selvilio.mobile.StandInDevice.id;
import static com.selvilio.mobile.StandInDevice.login;
import static com.selvilio.mobile.StandInDevice.openMain;
import static com.selvilio.mobile.StandInDevice.publish;
import static com.selvilio.mobile.StandInDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvilio.mobile.R;
import com.selvilio.mobile.StandInDevice;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.activity.main.fragment.MainFragment;
import com.selvilio.mobile.adapter.PostAdapter;
import com.selvilio.mobile.controller.AudioController;
import com.selvilio.mobile.entity.Post;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The players, against the stand-in server: the mini player of the main list plays on through the
 * list and swipes, and opens the player screen, which pages through the posts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlayerActivityTest {
    /**
     * Position of the Following tab, matched against MainFragment.getPosition.
     */
    private static final int FOLLOWING = 1;

    @BeforeClass
    public static void startServer() throws IOException {
        // Started once per class, before any test logs in.
        StandInDevice.server();
    }

    @Before
    public void setUp() {
        StandInDevice.prepare();
        StandInDevice.playsAudioFiles();
    }

    @Test
    public void theMiniPlayerPlaysOnThroughTheListSwipesAndOpensThePlayerAtItsPost() throws IOException {
        // Three 2-second tones, so idling 2100 ms below carries the first one past its end.
        MainActivity main = mainWithThreePosts(2);
        List<String> posts = postIds(main);
        View mini = main.findViewById(R.id.media_player_view_group);

        tapCard(main, 0);
        waitUntilPlaying(posts.get(0));
        assertEquals(View.VISIBLE, mini.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // the first ends: the next plays on
        waitUntilPlaying(posts.get(1));

        swipe(mini, -300, 0); // left: the next post
        waitUntilPlaying(posts.get(2));
        swipe(mini, 300, 0); // right: the previous one
        waitUntilPlaying(posts.get(1));

        swipe(mini, 0, -300); // up: the player at that post
        // The swipe up started PlayerActivity. Its intent carries the current index, 1, and the
        // whole list.
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra(PlayerActivity.EXTRA_CURRENT_POSTION, -1));
        List<Post> list = player.getParcelableArrayListExtra(PlayerActivity.EXTRA_POST_LIST);
        // The three posts come through in the same order as the list rows.
        assertEquals(posts, Arrays.asList(list.get(0).getId(), list.get(1).getId(), list.get(2).getId()));
    }

    @Test
    public void thePlayerPagesThroughThePostsPlaysPausesAndSeeks() throws IOException {
        // Four-second tones, so the player shows 00:04 and the middle of its seek bar is 2000 ms.
        MainActivity main = mainWithThreePosts(4);
        List<String> posts = postIds(main);
        tapCard(main, 0);
        waitUntilPlaying(posts.get(0));
        swipe(main.findViewById(R.id.media_player_view_group), -300, 0);
        waitUntilPlaying(posts.get(1));
        swipe(main.findViewById(R.id.media_player_view_group), 0, -300);
        // The started intent is built into a real PlayerActivity, and 500 ms of idle let it settle
        // on the playing post.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MediaPlayer media = AudioController.getInstance().getMediaPlayer();

        // It opens on post 1, still playing, showing the 4 s duration and the current post's
        // receiver name.
        assertEquals(1, player.viewPager.getCurrentItem());
        assertTrue(media.isPlaying());
        assertEquals("00:04", text(player, R.id.duration_text_view));
        assertEquals(AudioController.getInstance().getCurrentPlay().getReceiver().getName(), text(player, R.id.name_text_view));

        // Play toggles: one tap pauses and the next resumes. tap() idles in between, so the second
        // tap is accepted.
        tap(player.findViewById(R.id.play_button));
        assertFalse(media.isPlaying());
        tap(player.findViewById(R.id.play_button));
        assertTrue(media.isPlaying());

        SeekBar bar = player.getPlayerSeekBar(); // a drag to the middle of the bar
        long down = SystemClock.uptimeMillis();
        // x is the midpoint of the track between the paddings, where progress is half of the 4000
        // ms duration.
        float y = bar.getHeight() / 2f, middle = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        // Down near the left edge, then a move to the middle and an up there, 50 ms apart, like a
        // short drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, middle, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, middle, y, 0));
        // The time of the seek, so the check below can add the playback that went on during the
        // 300 ms idle.
        long seeked = SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // and the frames drawn meanwhile
        // The position is 2000 ms plus the time played since the seek, within 50 ms; 300 ms of
        // idle gives about 2300.
        assertEquals(2000 + SystemClock.uptimeMillis() - seeked, media.getCurrentPosition(), 50); // from the middle on
        // The bar follows playback within 200 ms, and the timer still reads 00:02.
        assertEquals(media.getCurrentPosition(), bar.getProgress(), 200);
        assertEquals("00:02", text(player, R.id.timer_text_view));

        // Prev goes back to post 0. Two taps of next then reach post 2, and the pager follows to
        // page 2.
        tap(player.findViewById(R.id.prev_button));
        waitUntilPlaying(posts.get(0));
        tap(player.findViewById(R.id.next_button));
        tap(player.findViewById(R.id.next_button));
        waitUntilPlaying(posts.get(2));
        assertEquals(2, player.viewPager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100)); // the last ends: the first plays on
        waitUntilPlaying(posts.get(0));
        // After wrapping, the pager is back on page 0 and playback goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(media.isPlaying());
        assertEquals(0, player.viewPager.getCurrentItem());
    }

    /** A tap, after which the main thread runs what it posted (the click debouncer re-arms there). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(PlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /**
     * Me follows a friend who publishes three tones to a third user, so they appear on me's
     * Following tab. The tab is selected and given a second before the wait for three rows.
     */
    private MainActivity mainWithThreePosts(double seconds) throws IOException {
        JsonObject me = login(), friend = login(), a = login();
        call("POST", "/follow/" + id(friend), me, null);
        for (int i = 0; i < 3; i++) {
            publish(friend, a, null, tone(seconds));
        }
        MainActivity main = openMain(me);
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(FOLLOWING).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> postIds(main).size() == 3);
        return main;
    }

    private static void waitUntilPlaying(String post) {
        // The MediaPlayer is fetched once, before polling starts.
        MediaPlayer player = AudioController.getInstance().getMediaPlayer();
        // The null check lets the wait poll before any post has been picked.
        waitUntil(() -> player.isPlaying() && AudioController.getInstance().getCurrentPlay() != null
                && post.equals(AudioController.getInstance().getCurrentPlay().getId()));
    }

    private static byte[] tone(double seconds) throws IOException {
        // StandInDevice.tone writes a tone of the given length into a temp file, and its bytes
        // become the upload.
        File file = File.createTempFile("tone", ".m4a");
        StandInDevice.tone(file, seconds);
        return Files.readAllBytes(file.toPath());
    }

    /** A fling by (dx, dy) pixels over 100 ms, in five moves. */
    private static void swipe(View view, float dx, float dy) {
        // Starts at (400, 400) and moves every 20 ms by a fifth of the distance. For dx = -300 the
        // x values run 340, 280, 220, 160, 100, and the up lands at 100.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 400, 400, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    400 + dx * i / 5, 400 + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 400 + dx, 400 + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the card slides out and in
    }

    private static void tapCard(MainActivity main, int position) {
        RecyclerView list = list(main);
        // Scrolling and idling lay the row out, so its view holder is found instead of null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.container).performClick();
    }

    private static RecyclerView list(MainActivity main) {
        // Returns the Following tab's list, and fails with an AssertionError if its fragment is
        // not attached.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment && ((MainFragment) fragment).getPosition() == FOLLOWING) {
                return (RecyclerView) fragment.getView().findViewById(R.id.post_list_view);
            }
        }
        throw new AssertionError("no tab");
    }

    private static List<String> postIds(MainActivity main) {
        List<String> ids = new ArrayList<>();
        PostAdapter adapter = (PostAdapter) list(main).getAdapter();
        // A null adapter gives an empty list, and only rows of view type 0 count as posts.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 0) ids.add(adapter.getItem(i).getId());
        }
        return ids;
    }
}
