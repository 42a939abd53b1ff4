/*
 * Tests the follow lists through Robolectric against the server StandInDevice starts once per
 * class. Users are made with login and their relations are set up by calling the server directly;
 * a FollowActivity is then opened for me, and its FollowAdapter is read until the expected ids
 * appear. The helpers ids, adapter and row read the screen's user RecyclerView, while search and
 * find reach the action-bar SearchView through the window's view tree. follows asks the server
 * itself, so a tap's effect is checked on both the server and the screen.
 */
package com.selvilio.mobile.activity.follow;

import static com.selvilio.mobile.StandInDevice.call;
import static com.selvilio.mobile.StandInDevice.id;
import static com.selvilio.mobile.StandInDevice.login;
import static com.selvilio.mobile.StandInDevice.next;
import static com.selvilio.mobile.StandInDevice.open;
import static com.selvilio.mobile.StandInDevice.publish;
import static com.selvilio.mobile.StandInDevice.user;
import static com.selvilio.mobile.StandInDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alvevo.lib.R;
import com.alvevo.lib.adapter.FollowAdapter;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.selvilio.mobile.StandInDevice;
import com.selvilio.mobile.activity.socialinvite.SocialInviteActivity;
import com.selvilio.mobile.activity.userprofilesettings.UserProfilesSettingsActivity;
import com.selvilio.mobile.entity.Post;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The follow lists (followers, following, likers, suggested users) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FollowActivityTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StandInDevice.server();
    }

    @Before
    public void setUp() {
        StandInDevice.prepare();
    }

    @Test
    public void followersPageByPageFollowingAndLikersOfAPost() throws IOException {
        JsonObject me = login(), star = login();
        List<String> followers = new ArrayList<>();
        // Fans follow in this order, and the list is asserted to show them in the same order.
        for (int i = 0; i < 12; i++) {
            JsonObject fan = login();
            call("POST", "/follow/" + id(star), fan, null);
            followers.add(id(fan));
        }
        // Mode 0 with star's user lists star's followers; all twelve are expected once loading
        // finishes.
        FollowActivity list = open(me, FollowActivity.class, h -> FollowActivity.startActivity(h, 0, user(star)));
        waitUntil(() -> ids(list).size() == 12);
        assertEquals(followers, ids(list));
        JsonObject late = login();
        call("POST", "/follow/" + id(star), late, null);
        list.getController().onRefresh(); // what the pulled SwipeRefreshLayout calls
        waitUntil(() -> { // the next page is asked for 100 ms after one arrives
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return ids(list).size() == 13;
        });
        assertEquals(id(late), ids(list).get(12));

        call("POST", "/follow/" + id(star), me, null);
        FollowActivity following = open(me, FollowActivity.class, h -> FollowActivity.startActivity(h, 1, user(me)));
        waitUntil(() -> ids(following).size() == 1);
        assertEquals(Arrays.asList(id(star)), ids(following));

        JsonObject post = publish(star, login(), null, new byte[]{1});
        call("POST", "/post-like/" + id(post), me, null);
        // The likers screen takes a Post entity, parsed from the server's JSON with the date
        // format the test expects its timestamps to use.
        FollowActivity likers = open(me, FollowActivity.class, h -> FollowActivity.startActivityLiker(h,
                new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(post, Post.class)));
        waitUntil(() -> ids(likers).size() == 1);
        assertEquals(Arrays.asList(id(me)), ids(likers));
    }

    @Test
    public void searchFollowUnfollowAfterConfirmationAndOpenProfile() throws Exception {
        JsonObject me = login(), other = login();
        for (int i = 0; i < 10; i++) { // a second page
            login();
        }
        FollowActivity invite = open(me, FollowActivity.class, FollowActivity::startActivityInvite);
        waitUntil(() -> !ids(invite).isEmpty()); // before a search: everyone but me
        assertFalse(ids(invite).contains(id(me)));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the next page is asked for
        // A query that matches nobody shows the empty placeholder, whose button then leads to
        // SocialInviteActivity.
        search(invite, "nobody-by-this-name");
        waitUntil(() -> invite.getEmptyPlaceholderButton().getVisibility() == View.VISIBLE);
        Thread.sleep(500); // that page has come in too, and is not shown with the search's results
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<>(), ids(invite));
        invite.getEmptyPlaceholderButton().performClick();
        next(invite, SocialInviteActivity.class);

        // Searching by other's slug narrows the list to other alone.
        search(invite, other.get("slug").getAsString());
        waitUntil(() -> ids(invite).equals(Arrays.asList(id(other))));
        // Following takes one tap and no dialog; the wait checks both the server and the row's
        // following flag.
        row(invite, 0).findViewById(R.id.follow_button_lib).performClick();
        waitUntil(() -> follows(me, other) && adapter(invite).getItem(0).getImplFollowing());

        // Unfollowing asks first: nothing changes on either side until the dialog's positive
        // button is clicked.
        row(invite, 0).findViewById(R.id.follow_button_lib).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> !follows(me, other) && !adapter(invite).getItem(0).getImplFollowing());

        // Tapping the row's photo opens that user's profile screen.
        row(invite, 0).findViewById(R.id.photo_image_view_lib).performClick();
        next(invite, UserProfilesSettingsActivity.class);
    }

    /**
     * Matches the raw JSON text of my following list for "id":"<other's id>". The IOException is
     * rethrown unchecked so the check can run inside waitUntil's lambda.
     */
    private static boolean follows(JsonObject me, JsonObject other) {
        try {
            return call("GET", "/following/" + id(me), me, null).toString().contains("\"id\":\"" + id(other) + "\"");
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * The field is looked up anew each time. If the SearchView is not in the view tree, the first
     * ActionMenuItemView is tapped to open it. setQuery with true submits the text, and the idle
     * lets the screen start its request.
     */
    private static void search(FollowActivity screen, String text) {
        SearchView search = find(screen.getWindow().getDecorView(), SearchView.class);
        if (search == null) { // the search icon in the action bar opens the field
            find(screen.getWindow().getDecorView(), android.support.v7.view.menu.ActionMenuItemView.class).performClick();
            search = find(screen.getWindow().getDecorView(), SearchView.class);
        }
        search.setQuery(text, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first from view, parents before children, and returns the first view of the
     * given type, or null when the tree has none.
     */
    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            V found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The row is scrolled to and laid out before its holder is read, because
     * findViewHolderForAdapterPosition finds only rows that are bound on screen.
     */
    private static View row(FollowActivity screen, int position) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.user_list_view_lib);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static FollowAdapter adapter(FollowActivity screen) {
        return (FollowAdapter) ((RecyclerView) screen.findViewById(R.id.user_list_view_lib)).getAdapter();
    }

    /**
     * Collects ids from the top while rows have view type 0, so it stops at the first row of
     * another type. It returns an empty list while the adapter is unset, which keeps waitUntil
     * polling.
     */
    private static List<String> ids(FollowActivity screen) {
        FollowAdapter adapter = adapter(screen);
        List<String> ids = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount() && adapter.getItemViewType(i) == 0; i++) {
            ids.add(adapter.getItem(i).getImplId());
        }
        return ids;
    }
}
