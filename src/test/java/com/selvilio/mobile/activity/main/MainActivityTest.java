/*
 * Drives MainActivity in Robolectric as a logged-in user, with posts seeded through the server's
 * HTTP API by the StandInDevice helpers. Each test logs in fresh users, has one follow another
 * with POST /follow, publishes posts between them, opens the main screen and waits on what the tab
 * adapters show. The private helpers find a tab's MainFragment by its position, then its
 * RecyclerView, then the ids of its post rows in order. A tab's list only exists once its fragment
 * has a view, so the tests select a tab and idle the main looper before reading it. The server
 * starts once per class, and prepare() runs before every test.
 */
package com.selvilio.mobile.activity.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.selvilio.mobile.StandInDevice.call;
import static com.selvilio.mobile.StandInDevice.id;
import static com.selvilio.mobile.StandInDevice.login;
import static com.selvilio.mobile.StandInDevice.openMain;
import static com.selvilio.mobile.StandInDevice.publish;
import static com.selvilio.mobile.StandInDevice.pull;
import static com.selvilio.mobile.StandInDevice.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.selvilio.mobile.R;
import com.selvilio.mobile.StandInDevice;
import com.selvilio.mobile.activity.activities.ActivitiesActivity;
import com.selvilio.mobile.activity.follow.FollowActivity;
import com.selvilio.mobile.activity.main.fragment.MainFragment;
import com.selvilio.mobile.activity.search.SearchActivity;
import com.selvilio.mobile.activity.selectinterview.SelectInterviewActivity;
import com.selvilio.mobile.activity.userprofilesettings.NewUserProfileSettingsActivity;
import com.selvilio.mobile.adapter.PostAdapter;
import com.selvilio.mobile.controller.AudioController;
import com.selvilio.stubserver.AppBackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen as a logged-in user sees it, against the stand-in server seeded through its HTTP
 * API: the feed tabs, pull to refresh, load more, the action bar and playing a post.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the device of prepare() (storage mounted) is there before the app starts
public class MainActivityTest {
    /**
     * Tab positions, used both for TabLayout.getTabAt and to match MainFragment.getPosition in
     * tab().
     */
    private static final int AROUND = 0, FOLLOWING = 1, TRENDING = 2;
    private static AppBackendServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Started once for the whole class, before any test logs in against it.
        server = StandInDevice.server();
    }

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from a freshly prepared device.
        StandInDevice.prepare();
    }

    @Test
    public void eachTabListsThePostsTheServerAnswersForItsFeed() throws IOException {
        // Four logins: me, a friend whom me follows, and two others who only post to each other.
        JsonObject me = login(), friend = login(), a = login(), b = login();
        call("POST", "/follow/" + id(friend), me, null);
        // Three posts, each meant for a different set of tabs: one between a and b, one involving
        // the friend, and one between b and a.
        String around = publish(a, b, "1.0");
        String following = publish(friend, a, null);
        String trendingOnly = publish(b, a, null);

        MainActivity main = openMain(me);
        // The three tabs load independently, so this waits for all of them. Following is only
        // checked as non-empty here; its exact content is asserted below.
        waitUntil(() -> postIds(main, AROUND).contains(around) && !postIds(main, FOLLOWING).isEmpty()
                && postIds(main, TRENDING).contains(trendingOnly));

        // Around holds neither the friend's post nor the trending-only one.
        assertFalse(postIds(main, AROUND).contains(following));
        assertFalse(postIds(main, AROUND).contains(trendingOnly));
        // Following lists exactly one post, the one involving the followed friend.
        assertEquals(Arrays.asList(following), postIds(main, FOLLOWING));
        // Trending holds all three posts, including those the other tabs also show.
        assertTrue(postIds(main, TRENDING).containsAll(Arrays.asList(around, following, trendingOnly)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pullToRefreshReloadsTheTabFromTheServer() throws IOException {
        JsonObject me = login(), friend = login(), a = login();
        call("POST", "/follow/" + id(friend), me, null);
        String first = publish(friend, a, null);
        ShadowView.setUseRealDrawTraversals(true); // the spinner's animation ends as the screen draws, then it refreshes
        try {
            MainActivity main = openMain(me);
            showTab(main, FOLLOWING);
            waitUntil(() -> postIds(main, FOLLOWING).contains(first));

            // Published after the first list has loaded, so only a refresh can bring it in.
            String added = publish(friend, a, null);
            // pull() drives the tab's SwipeRefreshLayout, and the tab then reloads from the
            // server.
            pull((SwipeRefreshLayout) tab(main, FOLLOWING).getView().findViewById(R.id.post_swipe_refresh));
            waitUntil(() -> postIds(main, FOLLOWING).size() == 2);

            // Newest first: the post added later comes before the first one.
            assertEquals(Arrays.asList(added, first), postIds(main, FOLLOWING));
        } finally {
            // Reset in finally so that real draw traversals never carry over into later tests,
            // even when an assertion fails.
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws IOException {
        JsonObject me = login(), friend = login(), a = login();
        call("POST", "/follow/" + id(friend), me, null);
        List<String> posts = new ArrayList<>();
        // Twelve posts, each inserted at the front, so the expected list is newest first, as the
        // feed orders it.
        for (int i = 0; i < 12; i++) {
            posts.add(0, publish(friend, a, null));
        }
        MainActivity main = openMain(me);
        showTab(main, FOLLOWING);
        // The first page holds ten posts, and the other two wait for load more.
        waitUntil(() -> postIds(main, FOLLOWING).size() == 10);

        RecyclerView list = list(main, FOLLOWING);
        // Scrolling to the last item loads the next page, which brings the remaining two: 10 + 2 =
        // 12.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> postIds(main, FOLLOWING).size() == 12);

        assertEquals(posts, postIds(main, FOLLOWING));
        assertEquals(12, list.getAdapter().getItemCount()); // no load-more footer after the last page
    }

    @Test
    public void actionBarButtonsOpenTheirScreens() throws Exception {
        MainActivity main = openMain(login());
        int[] buttons = {R.id.action_avatar, R.id.notification_label, R.id.invite_label, R.id.search_label,
                R.id.gallery_label};
        Class<?>[] screens = {NewUserProfileSettingsActivity.class, ActivitiesActivity.class, FollowActivity.class,
                SearchActivity.class, SelectInterviewActivity.class};

        // Buttons and screens are paired by index. getNextStartedActivity consumes each click's
        // intent, so every iteration reads only its own.
        for (int i = 0; i < buttons.length; i++) {
            Thread.sleep(1100); // the bar takes one tap a second
            main.findViewById(buttons[i]).performClick();
            // Lets the click's posted work run before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void aPostPlaysFromItsCard() throws IOException {
        // Real audio from the app's raw resources, so the downloaded file can be compared byte for
        // byte.
        byte[] audio = Files.readAllBytes(Paths.get("src/main/res/raw/opening.m4a"));
        JsonObject me = login(), a = login(), b = login();
        JsonObject post = publish(a, b, "2.0", audio);
        // The post's interview field is a path. Its last segment names the file the app is
        // expected to save under the external Music directory.
        String interview = post.get("interview").getAsString();
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MUSIC),
                interview.substring(interview.lastIndexOf('/') + 1));
        // Registers a 3000 ms duration with no preparation delay for that file's data source, so
        // the shadow MediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MainActivity main = openMain(me);
        waitUntil(() -> postIds(main, AROUND).contains(id(post)));

        RecyclerView list = list(main, AROUND);
        int position = postIds(main, AROUND).indexOf(id(post));
        // The row may be off screen. Scrolling and idling lay it out, so
        // findViewHolderForAdapterPosition returns a holder instead of null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.container).performClick();
        MediaPlayer player = AudioController.getInstance().getMediaPlayer();
        waitUntil(player::isPlaying);

        // The controller plays this post from the locally saved file, whose bytes match the
        // upload, and the mini player is shown.
        assertEquals(id(post), AudioController.getInstance().getCurrentPlay().getId());
        assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(player).getDataSource());
        assertArrayEquals(audio, Files.readAllBytes(file.toPath()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.media_player_view_group).getVisibility());
    }

    private static void showTab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(position).select();
        // One second of main-looper time lets the tab switch settle and its fragment start loading
        // before callers read it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Finds the attached MainFragment for a tab position. If no such fragment has been added, the
     * test fails with an AssertionError.
     */
    private static MainFragment tab(MainActivity main, int position) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment && ((MainFragment) fragment).getPosition() == position) {
                return (MainFragment) fragment;
            }
        }
        throw new AssertionError("no tab " + position);
    }

    private static RecyclerView list(MainActivity main, int position) {
        // getView() is null until the fragment has created its view, so callers reach this only
        // after the tab has been shown.
        return (RecyclerView) tab(main, position).getView().findViewById(R.id.post_list_view);
    }

    /** The ids of the posts a tab lists, in order. */
    private static List<String> postIds(MainActivity main, int position) {
        List<String> ids = new ArrayList<>();
        PostAdapter adapter = (PostAdapter) list(main, position).getAdapter();
        // A null adapter yields an empty list, so waitUntil can poll before the tab has loaded.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Only rows of view type 0 are posts; other rows, such as the load-more footer, are
            // skipped.
            if (adapter.getItemViewType(i) == 0) {
                ids.add(adapter.getItem(i).getId());
            }
        }
        return ids;
    }
}
