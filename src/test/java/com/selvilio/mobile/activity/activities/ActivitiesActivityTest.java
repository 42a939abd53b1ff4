/*
 * Tests the activities screen. Each test first seeds the server through the `StandInDevice`
 * helpers, then opens `MainActivity` as the user and starts `ActivitiesActivity` from its
 * notification label. The list is read back in two ways: `rows` reads the shown `TextView`s, while
 * `texts` reads the adapter's items. `row` scrolls and idles the main looper so a view holder
 * exists before it is used. The server is started once per class, and `prepare` runs before every
 * test.
 */
package com.selvilio.mobile.activity.activities;

import static com.selvilio.mobile.StandInDevice.call;
import static com.selvilio.mobile.StandInDevice.comment;
import static com.selvilio.mobile.StandInDevice.id;
import static com.selvilio.mobile.StandInDevice.login;
import static com.selvilio.mobile.StandInDevice.openMain;
import static com.selvilio.mobile.StandInDevice.publish;
import static com.selvilio.mobile.StandInDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvevo.lib.adapter.ActivitiesAdapter;
import com.google.gson.JsonObject;
import com.selvilio.mobile.R;
import com.selvilio.mobile.StandInDevice;
import com.selvilio.mobile.activity.answer.AnswerActivity;
import com.selvilio.mobile.activity.comment.CommentActivity;
import com.selvilio.mobile.activity.detail.DetailActivity;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.activity.userprofilesettings.UserProfilesSettingsActivity;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** My activities, opened from the main action bar, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ActivitiesActivityTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StandInDevice.server();
    }

    @Before
    public void setUp() {
        StandInDevice.prepare();
    }

    @Test
    public void eachKindOfActivityOpensItsScreen() throws IOException {
        // Three users: `me` receives every activity, `a` performs most of them and `b` takes part
        // in one post.
        JsonObject me = login(), a = login(), b = login();
        // `a` publishes a post addressed to me, which later shows as a asking me questions.
        String asked = publish(a, me, null);
        // Going by the expected rows, this post from me to b shows as b answering my questions.
        String mine = publish(me, b, null);
        call("POST", "/post-like/" + mine, a, null);
        comment(a, mine, "hi");
        call("POST", "/follow/" + id(me), a, null);
        MainActivity main = openMain(me);
        ActivitiesActivity activities = openActivities(main);
        // One row for each of the five actions seeded above.
        waitUntil(() -> rows(activities).size() == 5);
        String at = "@" + a.get("name").getAsString() + " ";
        // Newest first, so the follow, made last, heads the list and the ask, made first, ends it.
        // Each shown text ends in a space.
        assertEquals(List.of(at + "followed you ", at + "commented: hi ", at + "liked your post ",
                "@" + b.get("name").getAsString() + " answered your questions ", at + "asked you questions "), rows(activities));

        // In the same order as the rows: the follow opens a's profile, the comment opens the
        // comments, the like and the answer open the post's detail, and the ask opens the answer
        // screen.
        Class<?>[] screens = {UserProfilesSettingsActivity.class, CommentActivity.class, DetailActivity.class,
                DetailActivity.class, AnswerActivity.class};
        String[] ids = {id(a), mine, mine, mine, asked};
        for (int i = 0; i < screens.length; i++) {
            row(activities, i).performClick();
            Intent next = shadowOf(activities).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only the follow row carries a `User`, under "extra-user-profile". Every other row
            // carries a `Post`, under "extra-feed-item".
            Parcelable extra = next.getParcelableExtra(i == 0 ? "extra-user-profile" : "extra-feed-item");
            assertEquals(ids[i], i == 0 ? ((User) extra).getId() : ((Post) extra).getId());
        }
    }

    @Test
    public void theCacheFirstThenPagesAndRefresh() throws IOException {
        JsonObject me = login();
        List<String> rows = new ArrayList<>();
        // Thirteen followers. Each new row goes in at index 0, so `rows` keeps the newest-first
        // order the screen uses.
        for (int i = 0; i < 13; i++) {
            JsonObject follower = login();
            call("POST", "/follow/" + id(me), follower, null);
            rows.add(0, "@" + follower.get("name").getAsString() + " followed you ");
        }
        MainActivity main = openMain(me);
        ActivitiesActivity activities = openActivities(main);
        RecyclerView list = (RecyclerView) activities.findViewById(R.id.activities_list_view_lib);
        waitUntil(() -> list.getAdapter().getItemCount() == 11); // a page and the load-more row
        // A page is 10 rows, so the first page is the 10 newest follows.
        assertEquals(rows.subList(0, 10), texts(list));
        row(activities, 10); // scrolled to the end: the next page comes
        // 13 items are the 13 rows with no load-more row after them, since nothing is left to
        // load.
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        assertEquals(rows, texts(list));

        // A fourteenth follower, visible only after a refresh.
        JsonObject follower = login();
        call("POST", "/follow/" + id(me), follower, null);
        rows.add(0, "@" + follower.get("name").getAsString() + " followed you ");
        row(activities, 0); // a pull starts at the top
        activities.getController().onRefresh(); // what the pulled SwipeRefreshLayout calls
        // A refresh drops back to one page: the 10 newest rows plus the load-more row, which makes
        // 11.
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(rows.subList(0, 10), texts(list));

        activities.finish();
        main.findViewById(R.id.notification_label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Stops short of resume, so whatever shows now was loaded before the server was asked
        // again.
        ActivityController<ActivitiesActivity> again = Robolectric.buildActivity(ActivitiesActivity.class,
                shadowOf(main).getNextStartedActivity()).create().start().postCreate(null);
        RecyclerView cached = (RecyclerView) again.get().findViewById(R.id.activities_list_view_lib);
        // `containsAll` accepts a cache that holds the 14 rows in any order, with extra rows as
        // well.
        assertTrue(texts(cached).containsAll(rows)); // the server's first page has not come yet
        again.resume().visible();
        // After resume the server's first page replaces the cache: 10 rows and the load-more row
        // again.
        waitUntil(() -> cached.getAdapter().getItemCount() == 11);
        assertEquals(rows.subList(0, 10), texts(cached));
    }

    /** The texts of the rows the list holds. */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        ActivitiesAdapter adapter = (ActivitiesAdapter) list.getAdapter();
        // Stops at the first item whose view type is not 0, which is the load-more row at the end.
        for (int i = 0; i < adapter.getItemCount() && adapter.getItemViewType(i) == 0; i++) {
            texts.add(adapter.getItem(i).getImplText() + " "); // as the row shows it
        }
        return texts;
    }

    private static ActivitiesActivity openActivities(MainActivity main) {
        // The label's click starts `ActivitiesActivity`; idling lets that start be recorded. The
        // recorded intent is then built into a fully set-up activity, because Robolectric does not
        // launch it by itself.
        main.findViewById(R.id.notification_label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(ActivitiesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static View row(ActivitiesActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.activities_list_view_lib);
        // Scrolling and idling let the list lay out and bind this position. Without them
        // `findViewHolderForAdapterPosition` returns null and the `.itemView` call throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The rows' texts as shown, without the load-more row. */
    private static List<String> rows(ActivitiesActivity activity) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.activities_list_view_lib);
        // A list with no adapter yet counts as empty, so `waitUntil` can poll before the data
        // arrives.
        for (int i = 0, count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount(); i < count; i++) {
            TextView text = (TextView) row(activity, i).findViewById(R.id.message_text_view_lib);
            // Rows without a message view, such as the load-more row, are skipped.
            if (text != null) {
                rows.add(text.getText().toString());
            }
        }
        return rows;
    }
}
