/*
 * Tests a post's comments screen: paging back to older comments, reading from the cache offline,
 * sending a comment, following its links, and playing the post's audio header. `openComments`
 * reaches the screen from the post's card on the main screen. It also keeps the intent it used in
 * `opened`, so a test can reopen the same screen later. Rows are read through a scroll-and-idle
 * helper, so each holder is bound before it is read.
 */
package com.selvilio.mobile.activity.comment;

import static com.selvilio.mobile.StandInDevice.call;
import static com.selvilio.mobile.StandInDevice.comment;
import static com.selvilio.mobile.StandInDevice.id;
import static com.selvilio.mobile.StandInDevice.login;
import static com.selvilio.mobile.StandInDevice.openMain;
import static com.selvilio.mobile.StandInDevice.publish;
import static com.selvilio.mobile.StandInDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.alvevo.lib.view.CHHCommentViewGroup;
import com.google.gson.JsonObject;
import com.selvilio.mobile.R;
import com.selvilio.mobile.StandInDevice;
import com.selvilio.mobile.activity.hashtag.HashTagActivity;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.activity.userprofilesettings.UserProfilesSettingsActivity;
import com.selvilio.mobile.controller.AudioController;
import com.selvilio.mobile.entity.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** A post's comments, opened from its card on the main screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CommentActivityTest {
    /**
     * Set by `openComments`. `theLastPageThenPreviousPagesAndTheCacheOffline` reuses it to reopen
     * the screen offline.
     */
    private Intent opened;

    @BeforeClass
    public static void startServer() throws IOException {
        StandInDevice.server();
    }

    @Before
    public void setUp() {
        StandInDevice.prepare();
    }

    @Test
    public void theLastPageThenPreviousPagesAndTheCacheOffline() throws IOException {
        JsonObject me = login(), a = login(), b = login();
        String post = publish(a, b, null);
        List<String> all = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            all.add("c" + i);
            comment(a, post, "c" + i);
        }
        CommentActivity comments = openComments(me, post);
        waitUntil(() -> rows(comments).size() == 3);
        // The first load shows the two newest comments, under a row that loads the earlier ones.
        assertEquals(List.of("previous", "c11", "c12"), rows(comments));

        row(comments, 0).performClick();
        // Tapping that row loads the ten earlier comments, so all 12 show in order and the row is
        // gone.
        waitUntil(() -> rows(comments).size() == 12);
        assertEquals(all, rows(comments));

        comments.finish();
        // No active network, so the reopened screen can only show what it cached.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        CommentActivity offline = Robolectric.buildActivity(CommentActivity.class, opened).setup().get();
        assertEquals(new HashSet<>(all), new HashSet<>(rows(offline))); // seeded within a second: same created_at
        assertEquals(offline.getString(R.string.rd_error_toast_troubleinternetconnection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsACommentWhoseLinksOpenTheirScreensAndTheHeaderPlays() throws IOException {
        byte[] audio = Files.readAllBytes(Paths.get("src/main/res/raw/opening.m4a"));
        JsonObject me = login(), a = login(), b = login();
        JsonObject post = publish(a, b, null, audio);
        CommentActivity comments = openComments(me, id(post));
        // Waits until the screen is loaded and still open with no comments.
        waitUntil(() -> rows(comments).isEmpty() && !comments.isFinishing());

        EditText text = (EditText) comments.findViewById(R.id.comment_edit_text);
        text.setText("   ");
        // A text of spaces only is not sent; the server's count of 1 below bears this out.
        comments.findViewById(R.id.comment_send_button).performClick();
        text.setText("nice #Talk");
        comments.findViewById(R.id.comment_send_button).performClick();
        waitUntil(() -> rows(comments).size() == 1);

        assertEquals(List.of("nice #Talk "), rows(comments));
        assertEquals(1, call("GET", "/comments/" + id(post), me, null).getAsJsonObject("comments")
                .getAsJsonArray("comment_list").size());
        TextView shown = (TextView) row(comments, 0).findViewById(R.id.comment_text_view_lib);
        ((Spanned) shown.getText()).getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(shown);
        Intent hashtag = shadowOf(comments).getNextStartedActivity();
        assertEquals(HashTagActivity.class.getName(), hashtag.getComponent().getClassName());
        assertEquals("#talk", hashtag.getStringExtra("extra-search"));
        // The comment's name link opens the commenter's profile, and the commenter is me.
        row(comments, 0).findViewById(R.id.name_text_view_lib).performClick();
        Intent profile = shadowOf(comments).getNextStartedActivity();
        assertEquals(UserProfilesSettingsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(id(me), ((User) profile.getParcelableExtra("extra-user-profile")).getId());

        // The header file is expected in the music folder under the last path segment of the
        // interview URL.
        String interview = post.get("interview").getAsString();
        File file = new File(comments.getExternalFilesDir(Environment.DIRECTORY_MUSIC),
                interview.substring(interview.lastIndexOf('/') + 1));
        // `ShadowMediaPlayer` plays only data sources it has media info for, so a 3000 ms entry is
        // registered first.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        comments.findViewById(R.id.play_image_view).performClick();
        waitUntil(() -> AudioController.getInstance().getMediaPlayer().isPlaying());
        // The player's current item is this post.
        assertEquals(id(post), AudioController.getInstance().getCurrentPlay().getId());
    }

    private static RecyclerView.ViewHolder holder(CommentActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.comment_list_view);
        // Scrolling and idling bind the holder; without them the lookup returns null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static android.view.View row(CommentActivity activity, int position) {
        return holder(activity, position).itemView;
    }

    /** The rows as shown: a comment's text, or "previous" for the load-previous row. */
    private static List<String> rows(CommentActivity activity) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.comment_list_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.view.View row = row(activity, i);
            // A row that is not a comment view is the load-previous row.
            rows.add(row instanceof CHHCommentViewGroup
                    ? ((TextView) row.findViewById(R.id.comment_text_view_lib)).getText().toString() : "previous");
        }
        return rows;
    }

    /** Opens the comments from the post's card in the trending tab of the main screen. */
    private CommentActivity openComments(JsonObject me, String post) {
        MainActivity main = openMain(me);
        // Tab index 2 is the trending list; the click on the post card's comment icon starts the
        // comments screen, and idling lets that start be recorded.
        StandInDevice.card(StandInDevice.mainList(main, 2), post).findViewById(R.id.comment_image_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        opened = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(CommentActivity.class, opened).setup().get();
    }
}
