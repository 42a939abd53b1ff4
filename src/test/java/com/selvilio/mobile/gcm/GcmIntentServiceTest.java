/*
 * Simulates pushes delivered through StandInDevice.push and checks the notification
 * GcmIntentService posts under NOTIFICATION_ID, the screen a tap would open and the extra that
 * screen receives. The first test sends one push of each kind and follows the unread badge on the
 * main screen until activities are opened. The second checks that a comment push refreshes an open
 * comment list and the comment count on the trending tab. The third covers error and
 * deleted-message payloads. notification reads the latest notification from the shadow
 * NotificationManager, and opens takes the last intent its pending intent holds.
 */
package com.selvilio.mobile.gcm;

import static com.selvilio.mobile.StandInDevice.id;
import static com.selvilio.mobile.StandInDevice.login;
import static com.selvilio.mobile.StandInDevice.openMain;
import static com.selvilio.mobile.StandInDevice.publish;
import static com.selvilio.mobile.StandInDevice.push;
import static com.selvilio.mobile.StandInDevice.call;
import static com.selvilio.mobile.StandInDevice.comment;
import static com.selvilio.mobile.StandInDevice.form;
import static com.selvilio.mobile.StandInDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvilio.mobile.R;
import com.selvilio.mobile.StandInDevice;
import com.selvilio.mobile.activity.activities.ActivitiesActivity;
import com.selvilio.mobile.activity.answer.AnswerActivity;
import com.selvilio.mobile.activity.comment.CommentActivity;
import com.selvilio.mobile.activity.detail.DetailActivity;
import com.selvilio.mobile.activity.login.LoginActivity;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.activity.main.fragment.MainFragment;
import com.selvilio.mobile.adapter.PostAdapter;
import com.selvilio.mobile.activity.userprofilesettings.UserProfilesSettingsActivity;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.IOException;
import java.util.List;

/** Pushes as the push service's stand-in delivers them to GcmReceiver, with the stand-in server behind. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GcmIntentServiceTest {

    @BeforeClass
    public static void startServer() throws IOException {
        // Only needs the server running; the returned object is not kept.
        StandInDevice.server();
    }

    @Before
    public void setUp() {
        StandInDevice.prepare();
    }

    @Test
    public void eachKindShowsANotificationOpeningItsScreenAndCountsOnTheBadgeUntilActivitiesOpen() throws IOException {
        JsonObject me = login(), a = login();
        // One published post and one still pending, both sent to me, so post and like pushes can
        // be told apart: the pending post opens AnswerActivity, the published one DetailActivity.
        String published = publish(a, me, null);
        String pending = id(call("POST", "/post", a, form("questions", new byte[]{'P', 'K'}, "description", "q",
                "jingle_id", "1", "questions_count", "1", "receiver_id", id(me))).getAsJsonObject("post"));
        MainActivity main = openMain(me);
        TextView badge = (TextView) main.findViewById(R.id.notification_label_text_view);

        // Each row holds the custom payload, the activity the tap must open and the id its extra
        // must carry. Row 1 is the friend push, whose extra is a User; every other row carries a
        // Post.
        String[][] pushes = {
                {"{\"type\":\"comment\",\"post_id\":\"" + published + "\"}", CommentActivity.class.getName(), published},
                {"{\"type\":\"friend\",\"activities\":{\"friend_id\":\"" + id(a) + "\"}}",
                        UserProfilesSettingsActivity.class.getName(), id(a)},
                {"{\"type\":\"post\",\"post_id\":\"" + pending + "\"}", AnswerActivity.class.getName(), pending},
                {"{\"type\":\"post\",\"post_id\":\"" + published + "\"}", DetailActivity.class.getName(), published},
                {"{\"type\":\"like\",\"post_id\":\"" + published + "\"}", DetailActivity.class.getName(), published},
                {"{\"type\":\"like\",\"activities\":{\"post_id\":\"" + pending + "\"}}", AnswerActivity.class.getName(), pending},
        };
        for (int i = 0; i < pushes.length; i++) {
            push("alert", "alert " + i, "message", "message " + i, "custom", pushes[i][0]);
            // A final copy for the lambda, because after push i the badge must read i + 1, for
            // example 3 after the third push.
            int count = i + 1;
            // Waits for this push's own text, since every push replaces the notification under the
            // same id.
            waitUntil(() -> ("message " + (count - 1)).equals(notification().extras.getString(Notification.EXTRA_TEXT))
                    && badge.getText().toString().equals(String.valueOf(count)));
            Intent opens = opens();
            assertEquals(pushes[i][1], opens.getComponent().getClassName());
            // Row 1 reads the user-profile extra and all other rows read the feed item.
            Parcelable extra = opens.getParcelableExtra(i == 1 ? "extra-user-profile" : "extra-feed-item");
            assertEquals(pushes[i][2], i == 1 ? ((User) extra).getId() : ((Post) extra).getId());
            assertEquals("alert " + i, notification().tickerText.toString());
            // Only row 2, the post push for the pending post, must carry the from-notification
            // flag; the other rows leave it unchecked.
            assertTrue(i != 2 || opens.getBooleanExtra("extra-from-notification", false));
        }
        assertEquals(View.VISIBLE, badge.getVisibility());

        // A promo push opens MainActivity.
        push("message", "news", "custom", "{\"type\":\"promo\"}");
        assertEquals(MainActivity.class.getName(), opens().getComponent().getClassName());
        push("message", "plain news"); // a message without a custom payload shows too
        assertEquals("plain news", notification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), opens().getComponent().getClassName());
        // Neither of the last two pushes raised the badge, which stays at 6, one for each row of
        // the table.
        assertEquals("6", badge.getText().toString());

        main.findViewById(R.id.notification_label).performClick(); // opening my activities reads them all
        shadowOf(Looper.getMainLooper()).idle();
        // Builds the started ActivitiesActivity so its startup runs, after which the badge must be
        // hidden.
        Robolectric.buildActivity(ActivitiesActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    @Test
    public void aCommentPushReachesTheOpenCommentsAndTheMainList() throws IOException {
        JsonObject me = login(), a = login(), b = login();
        // A post from a to b, which me then finds on the trending tab.
        String post = publish(a, b, null);
        comment(a, post, "first");
        MainActivity main = openMain(me);
        waitUntil(() -> mainPost(main, post) != null);
        // Each comment push raises this count on the main list by one, so after the two pushes
        // below it must be this value plus 2.
        long count = mainPost(main, post).getCommentsCount();
        String custom = "{\"type\":\"comment\",\"post_id\":\"" + post + "\"}";
        push("message", "a comment", "custom", custom);
        // Builds the comments screen from the tap's intent, and it loads the one comment already
        // posted.
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, opens()).setup().get();
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.comment_list_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);

        // A second comment is added on the server and then pushed, so the open list must reload
        // and show both.
        comment(b, post, "second");
        push("message", "another comment", "custom", custom);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(count + 2, (long) mainPost(main, post).getCommentsCount());
    }

    /** The post as the main screen's trending tab holds it. */
    private static Post mainPost(MainActivity main, String id) {
        // Position 2 is the trending tab, and view type 0 marks post rows, so the footer is
        // skipped.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment && ((MainFragment) fragment).getPosition() == 2) {
                PostAdapter adapter = (PostAdapter) ((RecyclerView) fragment.getView().findViewById(R.id.post_list_view)).getAdapter();
                // The adapter may still be null before the list is set up; the loop is then
                // skipped and null is returned.
                for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                    if (adapter.getItemViewType(i) == 0 && adapter.getItem(i).getId().equals(id)) {
                        return adapter.getItem(i);
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void aSendErrorOrDeletedMessagesShowTheirNotification() {
        // A send_error message still posts a notification, and tapping it opens LoginActivity.
        push("message_type", "send_error", "error", "SERVICE_NOT_AVAILABLE");
        assertTrue(notification().extras.getString(Notification.EXTRA_TEXT).startsWith("GCM ERROR ::"));
        assertEquals(LoginActivity.class.getName(), opens().getComponent().getClassName());
        push("message_type", "deleted_messages", "total_deleted", "3");
        assertTrue(notification().extras.getString(Notification.EXTRA_TEXT).startsWith("GCM DELETED MESSAGE ON SERVER ::"));
    }

    /**
     * Every check reads GcmIntentService.NOTIFICATION_ID, so this returns whatever was last posted
     * under it.
     */
    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID);
    }

    /** The screen a tap on the notification opens (the last of its back stack). */
    private static Intent opens() {
        // A pending intent built from a back stack saves several intents and a plain one saves
        // only one, so both cases are turned into one list.
        List<Intent> intents = shadowOf(notification().contentIntent).getSavedIntents() == null
                ? List.of(shadowOf(notification().contentIntent).getSavedIntent())
                : List.of(shadowOf(notification().contentIntent).getSavedIntents());
        return intents.get(intents.size() - 1);
    }
}
