package com.selvilio.mobile.activity.selectinterview;

import static com.selvilio.mobile.StandInDevice.call;
import static com.selvilio.mobile.StandInDevice.id;
import static com.selvilio.mobile.StandInDevice.login;
import static com.selvilio.mobile.StandInDevice.openMain;
import static com.selvilio.mobile.StandInDevice.pull;
import static com.selvilio.mobile.StandInDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.alvevo.android.tutoriallibrary.TutorialManager;
import com.google.gson.JsonObject;
import com.selvilio.mobile.R;
import com.selvilio.mobile.StandInDevice;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.activity.record.RecordActivity;
import com.selvilio.mobile.activity.userprofilesettings.UserProfilesSettingsActivity;
import com.selvilio.mobile.entity.User;
import com.selvilio.stubserver.AppBackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Picking whom to interview, from the main screen's record button, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SelectInterviewActivityTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StandInDevice.server();
    }

    @Before
    public void setUp() {
        StandInDevice.prepare();
        // TutorialManager keeps a static instance, and clearing it keeps tutorial state from one
        // test out of the next.
        TutorialManager.instance = null;
    }

    @Test
    public void theRecordButtonListsWhomIFollowAndAUserOpensTheRecorder() throws Exception {
        JsonObject me = login(), a = login(), b = login();
        call("POST", "/follow/" + id(a), me, null);
        call("POST", "/follow/" + id(b), me, null);
        SelectInterviewActivity select = openSelect(me);
        RecyclerView list = (RecyclerView) select.findViewById(R.id.lv_select_interview);
        // Three rows: the header, a and b.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        // The tutorial dialog tagged "create" covers the list on first opening and is cancelled
        // before the rows are tapped.
        DialogFragment tutorial = (DialogFragment) select.getSupportFragmentManager().findFragmentByTag("create");
        tutorial.getDialog().cancel();
        // Row 1 is the first followed user, a, and a tap starts the recorder with that user as
        // extra-user-profile.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent record = shadowOf(select).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(id(a), ((User) record.getParcelableExtra("extra-user-profile")).getId());

        // A tap on the avatar of row 2 (b) opens the profile screen rather than the recorder.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.select_interview_avatar).performClick();
        Intent profile = shadowOf(select).getNextStartedActivity();
        assertEquals(UserProfilesSettingsActivity.class.getName(), profile.getComponent().getClassName());

        // Row 0, the header, opens the suggested-users screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent suggested = shadowOf(select).getNextStartedActivity();
        assertEquals(SuggestedInterviewActivity.class.getName(), suggested.getComponent().getClassName());

        SelectInterviewActivity again = openSelect(me);
        // The tutorial is expected not to show on a second opening.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("create"));
        RecyclerView second = (RecyclerView) again.findViewById(R.id.lv_select_interview);
        waitUntil(() -> second.getAdapter().getItemCount() == 3);

        // With no active network, the screen built without an intent must still list a and b in
        // follow order after the header.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SelectInterviewActivity offline = Robolectric.buildActivity(SelectInterviewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(id(a), id(b)), userIds((RecyclerView) offline.findViewById(R.id.lv_select_interview), 1));
    }

    @Test
    public void theListAndTheSuggestionsLoadTheNextPageAtTheirEnd() throws Exception {
        JsonObject me = login();
        List<String> followed = new ArrayList<>();
        // Of 24 new users, the twelve with even i are followed in order, which is more than one
        // page of ten.
        for (int i = 0; i < 24; i++) {
            JsonObject user = login();
            if (i % 2 == 0) {
                call("POST", "/follow/" + id(user), me, null);
                followed.add(id(user));
            }
        }
        SelectInterviewActivity select = openSelect(me);
        RecyclerView list = (RecyclerView) select.findViewById(R.id.lv_select_interview);
        // The first page: the header and ten users, plus any loading row.
        waitUntil(() -> list.getAdapter().getItemCount() >= 11);
        // Scrolling to the end brings the loading row into view, which asks for page 2.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> userIds(list, 1).size() == 12);
        // The list shows the followed users in the order they were followed.
        assertEquals(followed, userIds(list, 1));

        // Back at the top, so the header row is bound and can be tapped.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        SuggestedInterviewActivity suggested = Robolectric.buildActivity(SuggestedInterviewActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        RecyclerView users = (RecyclerView) suggested.findViewById(R.id.lv_select_interview);
        // The suggestions page too, where scrolling to the end loads more.
        waitUntil(() -> users.getAdapter().getItemCount() > 10);
        users.scrollToPosition(users.getAdapter().getItemCount() - 1);
        waitUntil(() -> userIds(users, 0).size() > 10);
        // Suggestions hold none of the followed users; this list has no header row, hence
        // userIds(users, 0).
        assertTrue(Collections.disjoint(followed, userIds(users, 0)));
        users.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        users.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent record = shadowOf(suggested).getNextStartedActivity();
        // Tapping the first suggestion opens the recorder for that user.
        assertEquals(userIds(users, 0).get(0), ((User) record.getParcelableExtra("extra-user-profile")).getId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void afterAFailedLoadPullToRefreshLoadsTheList() throws Exception {
        JsonObject me = login(), a = login();
        call("POST", "/follow/" + id(a), me, null);
        AppBackendServer server = StandInDevice.server();
        // The port is kept so the restarted server answers at the address the app already uses.
        int port = new URL(server.getBaseUrl()).getPort();
        server.stop();
        ShadowView.setUseRealDrawTraversals(true); // the spinner's animation ends as the screen draws, then it refreshes
        try {
            SelectInterviewActivity select;
            try {
                select = openSelect(me);
                // The failed load shows a toast, and the pause gives the failed request's handling
                // time to end before the server comes back.
                waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
                Thread.sleep(500);
            } finally {
                // Restarted in finally, so a failed assertion does not leave the server down for
                // the tests that follow.
                server.start(port);
            }
            RecyclerView list = (RecyclerView) select.findViewById(R.id.lv_select_interview);
            pull((SwipeRefreshLayout) select.findViewById(R.id.select_interview_swipe_refresh));
            // Two rows after the pull: the header and a.
            waitUntil(() -> list.getAdapter().getItemCount() == 2);
            assertEquals(Arrays.asList(id(a)), userIds(list, 1));
        } finally {
            // The draw-traversal switch is static Robolectric state, so it is reset for later
            // tests.
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    @Test
    public void aTapOnTheLoadingRowOpensNothing() throws Exception {
        JsonObject me = login();
        for (int i = 0; i < 11; i++) {
            call("POST", "/follow/" + id(login()), me, null);
        }
        SelectInterviewActivity select = openSelect(me);
        RecyclerView list = (RecyclerView) select.findViewById(R.id.lv_select_interview);
        waitUntil(() -> list.getAdapter().getItemCount() == 12); // the header, ten users and the loading row
        AppBackendServer server = StandInDevice.server();
        int port = new URL(server.getBaseUrl()).getPort();
        server.stop(); // the next page does not come, so the loading row stays
        try {
            // Showing the loading row asks for page 2, which fails with a toast while the server
            // is down.
            list.scrollToPosition(11);
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            server.start(port);
        }
        // The loading row stays at position 11, and tapping it must start no screen.
        list.findViewHolderForAdapterPosition(11).itemView.performClick();
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void withStorageUnmountedAUserGivesTheToastInstead() throws Exception {
        JsonObject me = login(), a = login();
        call("POST", "/follow/" + id(a), me, null);
        SelectInterviewActivity select = openSelect(me);
        RecyclerView list = (RecyclerView) select.findViewById(R.id.lv_select_interview);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        // With storage reported unmounted, a tap on a user gives the unmounted-storage toast and
        // no recorder.
        StandInDevice.storage(false);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertNull(shadowOf(select).getNextStartedActivity());
        assertEquals(select.getString(R.string.rd_error_toast_interviewwithstorageunmounted), ShadowToast.getTextOfLatestToast());
    }

    private static SelectInterviewActivity openSelect(JsonObject me) throws InterruptedException {
        MainActivity main = openMain(me);
        Thread.sleep(1100); // the bar takes one tap a second
        // The gallery_label tap on the main screen opens this screen, and idling records the
        // started intent.
        main.findViewById(R.id.gallery_label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(SelectInterviewActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    /** The ids of the users a list shows, after its header rows. */
    static List<String> userIds(RecyclerView list, int header) {
        List<String> ids = new ArrayList<>();
        // Skips the first header rows and any row of type VIEW_MODE_LOAD_MORE; e.g. header 1 over
        // [header, a, b, loading] gives [a, b].
        com.selvilio.mobile.adapter.SelectInterviewAdapter adapter = (com.selvilio.mobile.adapter.SelectInterviewAdapter) list.getAdapter();
        for (int i = header; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) != com.selvilio.mobile.adapter.SelectInterviewAdapter.VIEW_MODE_LOAD_MORE) {
                ids.add(adapter.getItem(i).getId());
            }
        }
        return ids;
    }
}
