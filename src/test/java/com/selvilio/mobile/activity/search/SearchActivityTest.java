package com.selvilio.mobile.activity.search;

import static com.selvilio.mobile.StandInDevice.card;
import static com.selvilio.mobile.StandInDevice.id;
import static com.selvilio.mobile.StandInDevice.login;
import static com.selvilio.mobile.StandInDevice.openMain;
import static com.selvilio.mobile.StandInDevice.postIds;
import static com.selvilio.mobile.StandInDevice.publish;
import static com.selvilio.mobile.StandInDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.selvilio.mobile.R;
import com.selvilio.mobile.StandInDevice;
import com.selvilio.mobile.activity.hashtag.HashTagActivity;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.controller.AudioController;
import com.selvilio.mobile.rest.app.AppRestController;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The search screen (suggestions, typed queries, results with paging and play) and the hashtag
 * screen, as their user opens them against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchActivityTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StandInDevice.server();
    }

    @Before
    public void setUp() {
        StandInDevice.prepare();
    }

    @Test
    public void suggestionsComeInTwoGroupsAndEachRunsItsSearch() throws IOException {
        String tag = tag();
        // far logs in with "xx_ZQ", and its post, abroad, is the one the "ZQ" country suggestion
        // must return.
        JsonObject me = login(), far = login("xx_ZQ"), b = login();
        // tagged is published by b with the random tag in its text, so each suggestion group has
        // exactly one matching post.
        String abroad = publish(far, b, null), tagged = id(publish(b, far, null, new byte[]{1}, "about #" + tag));
        SearchActivity<?> search = open(openMain(me));
        // Suggestions load asynchronously, and the adapter stays empty until they arrive.
        waitUntil(() -> search.adapter.getCount() > 0);

        // Group ids "1" and "2" separate countries from hashtags within the one adapter, as titles
        // filters them.
        List<String> countries = titles(search, "1"), hashtags = titles(search, "2");
        assertTrue(countries.contains("ZQ"));
        assertTrue(hashtags.contains("#" + tag));

        choose(search, countries.indexOf("ZQ"));
        waitUntil(() -> !postIds(results(search)).isEmpty());
        assertEquals(List.of(abroad), postIds(results(search)));

        // The suggestions are asked for again and awaited before the hashtag is picked from them.
        search.getController().getSuggestedData();
        waitUntil(() -> !titles(search, "2").isEmpty());
        // Countries come first in the list, so a hashtag's position is countrySize plus its place
        // among the hashtags; with 3 countries and the tag second among hashtags, that is 3 + 1 =
        // 4.
        choose(search, search.getController().countrySize + titles(search, "2").indexOf("#" + tag));
        waitUntil(() -> !postIds(results(search)).isEmpty());
        assertEquals(List.of(tagged), postIds(results(search)));
        assertEquals(View.VISIBLE, results(search).getVisibility());
    }

    @Test
    public void aTypedQuerySearchesPagesOnAndShowsTheEmptyStateWithoutResults() throws Exception {
        String tag = tag();
        JsonObject me = login(), a = login(), b = login();
        List<String> posts = new ArrayList<>();
        // Inserting at index 0 keeps posts newest first, the order the results are expected in,
        // and twelve posts need more than one page.
        for (int i = 0; i < 12; i++) {
            posts.add(0, id(publish(a, b, null, new byte[]{1}, "#" + tag + " part " + i)));
        }
        SearchActivity<?> search = open(openMain(me));
        SearchView field = find(search.getWindow().getDecorView(), SearchView.class);
        // The second argument true submits the query, so the search goes out at once.
        field.setQuery("#" + tag, true);
        // the suggestions answer after the search went out: still no loading row asks for page 2 before page 1
        search.getController().prepareData(AppRestController.getInstance().getAppRestService().getSuggested().toBlocking().first());
        assertEquals(0, results(search).getAdapter().getItemCount());
        // Page 1 holds at least ten posts.
        waitUntil(() -> postIds(results(search)).size() >= 10);

        // Scrolling to the last row brings the loading row into view, which asks for the next
        // page.
        results(search).scrollToPosition(results(search).getAdapter().getItemCount() - 1);
        waitUntil(() -> postIds(results(search)).size() == 12);
        // Both pages together, newest first, with no post repeated or missing.
        assertEquals(posts, postIds(results(search)));
        assertEquals(View.GONE, search.getEmptySearchContainer().getVisibility());

        field.setQuery("#" + tag, true); // again, on to page 2, and another search while that page is on its way
        waitUntil(() -> postIds(results(search)).size() >= 10);
        results(search).scrollToPosition(results(search).getAdapter().getItemCount() - 1);
        // currentPage reaching 2 means page 2 is on its way, and the new query is sent before it
        // answers.
        waitUntil(() -> search.getController().currentPage == 2);
        field.setQuery("#nothing" + tag, true);
        // The empty state shows once the query that matches nothing has answered.
        waitUntil(() -> search.getEmptySearchContainer().getVisibility() == View.VISIBLE);
        Thread.sleep(500); // page 2 has come in too, and is not shown with this search's results
        waitUntil(() -> true);
        // The late page 2 must not have been added to the new search's empty results.
        assertTrue(postIds(results(search)).isEmpty());
    }

    @Test
    public void theHashtagScreenSearchesItsTagAndPlaysFromTheResults() throws IOException {
        String tag = tag();
        JsonObject me = login(), a = login(), b = login();
        // The post carries a real audio file from the app's raw resources, so the player has an
        // actual interview to play.
        JsonObject post = publish(a, b, null, Files.readAllBytes(Paths.get("src/main/res/raw/opening.m4a")), "#" + tag);
        String interview = post.get("interview").getAsString();
        // The file the player is expected to use sits in the external Music directory under the
        // last path segment of the interview URL, e.g. ".../abc.m4a" gives "abc.m4a".
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MUSIC),
                interview.substring(interview.lastIndexOf('/') + 1));
        // Robolectric's shadow media player needs media info registered for a data source before
        // it can prepare it; here it is 3000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MainActivity main = openMain(me);
        HashTagActivity.startActivity(main, "#" + tag);
        // The hashtag screen is built from the intent the main screen started, so it receives the
        // tag.
        HashTagActivity hashtag = Robolectric.buildActivity(HashTagActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // Tapping the result card's container starts playback of that post.
        card(results(hashtag), id(post)).findViewById(R.id.container).performClick();
        waitUntil(() -> AudioController.getInstance().getMediaPlayer().isPlaying());
        assertEquals(id(post), AudioController.getInstance().getCurrentPlay().getId());
        // The player bar shows on the hashtag screen while the post plays.
        assertEquals(View.VISIBLE, find(hashtag.getWindow().getDecorView(),
                com.selvilio.mobile.view.MediaPlayerRadioViewGroup.class).getVisibility());
    }

    /**
     * Keeps only the letters a to f of a random UUID, so each test gets its own tag with no digits
     * or dashes; e.g. "3fa8-b2" keeps "fab".
     */
    private static String tag() {
        return UUID.randomUUID().toString().replaceAll("[^a-f]", "").toLowerCase(Locale.ROOT);
    }

    /** The search screen as the main screen's action bar opens it. */
    private static SearchActivity<?> open(MainActivity main) {
        try {
            Thread.sleep(1100); // the bar takes one tap a second
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        main.findViewById(R.id.search_label).performClick();
        // Runs the click's queued main-thread work, so the started intent is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static List<String> titles(SearchActivity<?> search, String group) {
        // Keeps the adapter's order, so indexOf on the result gives the place within the group.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < search.adapter.getCount(); i++) {
            if (search.adapter.getItem(i).getId().equals(group)) {
                titles.add(search.adapter.getItem(i).getEntries().getTitle());
            }
        }
        return titles;
    }

    private static void choose(SearchActivity<?> search, int position) {
        // Clicks through the wrapped plain list, passing no view and the position as the row id,
        // then idles the looper so the click's work runs.
        search.stickyListHeadersListView.getWrappedList().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView results(SearchActivity<?> search) {
        return search.getLvResultSearch();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first: the view itself is checked before its children, and the first match in
        // child order wins; null when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
