package com.selvilio.mobile.activity.frame;

import static com.selvilio.mobile.StandInDevice.id;
import static com.selvilio.mobile.StandInDevice.login;
import static com.selvilio.mobile.StandInDevice.openMain;
import static com.selvilio.mobile.StandInDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alvevo.lib.entity.FrameImpl;
import com.alvevo.lib.view.NewFrameAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selvilio.mobile.R;
import com.selvilio.mobile.StandInDevice;
import com.selvilio.mobile.activity.frameselector.FrameSelectorActivity;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.activity.publish.PublishActivity;
import com.selvilio.mobile.storage.database.DaoFacade;
import com.selvilio.mobile.entity.Jingle;
import com.selvilio.mobile.entity.PostData;
import com.selvilio.mobile.entity.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Choosing the frame of a new interview: from the database, then the server; more in the
 * selector; publish goes on with the pick.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen: the frame list shows below the square preview
public class FrameActivityTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StandInDevice.server();
    }

    @Before
    public void setUp() {
        StandInDevice.prepare();
    }

    @Test
    public void framesComeFromTheServerMoreFromTheSelectorAndThePickGoesOnToPublish() throws Exception {
        JsonObject me = login(), friend = login();
        MainActivity main = openMain(me);
        PostData post = new PostData();
        post.setQuestions("questions.zip");
        post.setQuestionsCount(3);
        post.setReceiverId(id(friend));
        post.setUser(new Gson().fromJson(friend, User.class));
        FrameActivity.startActivity(main, post);
        ActivityController<FrameActivity> screen = Robolectric.buildActivity(FrameActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        FrameActivity frame = screen.get();
        RecyclerView frames = (RecyclerView) frame.findViewById(R.id.frame_list);
        waitUntil(() -> frameIds(frames).size() == 16);
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 15; i++) {
            expected.add(String.valueOf(i));
        }
        expected.add("-2");
        assertEquals(expected, frameIds(frames));

        shadowOf(Looper.getMainLooper()).idle();
        frames.findViewHolderForAdapterPosition(2).itemView.performClick();
        ImageView preview = (ImageView) frame.findViewById(R.id.image_frame_view_group).findViewById(R.id.frame_image_view);
        waitUntil(() -> preview.getDrawable() != null);

        frames.scrollToPosition(15);
        shadowOf(Looper.getMainLooper()).idle();
        frames.findViewHolderForAdapterPosition(15).itemView.performClick();
        Intent more = shadowOf(frame).getNextStartedActivityForResult().intent;
        shadowOf(frame).clearNextStartedActivities();
        FrameSelectorActivity selector = Robolectric.buildActivity(FrameSelectorActivity.class, more).setup().get();
        RecyclerView grid = (RecyclerView) selector.findViewById(R.id.frame_selector_list_lib);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        shadowOf(frame).receiveResult(more, Activity.RESULT_OK, shadowOf(selector).getResultIntent());

        FrameSelectorActivity.startActivity(frame, null, true);
        FrameSelectorActivity branded = Robolectric.buildActivity(FrameSelectorActivity.class,
                shadowOf(frame).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView brands = (RecyclerView) branded.findViewById(R.id.frame_selector_list_lib);
        assertEquals(1, brands.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, brands.getChildAt(0).findViewById(R.id.branded_image_view).getVisibility());

        StandInDevice.storage(false);
        frame.findViewById(R.id.publish_button).performClick();
        waitUntil(() -> frame.getString(R.string.rd_error_toast_interviewwithstorageunmounted)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(frame).peekNextStartedActivity());
        StandInDevice.storage(true);
        screen.pause().resume(); // Publish takes one tap a visit
        shadowOf(Looper.getMainLooper()).idle();
        frame.findViewById(R.id.publish_button).performClick();
        waitUntil(() -> shadowOf(frame).peekNextStartedActivity() != null);
        Intent publish = shadowOf(frame).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        PostData picked = publish.getParcelableExtra("extra-post-data");
        assertEquals("20", picked.getJingleId());
        assertEquals(StandInDevice.server().getBaseUrl() + "/files/jingle-20.png", picked.getImagePath());
        assertEquals(id(friend), picked.getReceiverId());
    }

    @Test
    public void theSelectorListsTheFramesAfterTheFifteenShownByTheirOrder() throws Exception {
        MainActivity main = openMain(login());
        StringBuilder frames = new StringBuilder("[");
        for (int i = 20; i >= 1; i--) {
            frames.append("{\"id\":\"").append(i).append("\",\"order\":").append(i).append(i > 1 ? "}," : "}]");
        }
        DaoFacade.getInstance().updateFrameData(Arrays.asList(new Gson().fromJson(frames.toString(), Jingle[].class)));
        FrameSelectorActivity.startActivity(main, null);
        FrameSelectorActivity selector = Robolectric.buildActivity(FrameSelectorActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("16", "17", "18", "19", "20"),
                frameIds((RecyclerView) selector.findViewById(R.id.frame_selector_list_lib)));
    }

    private static List<String> frameIds(RecyclerView frames) {
        List<String> ids = new ArrayList<>();
        NewFrameAdapter adapter = (NewFrameAdapter) frames.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            FrameImpl item = adapter.getItem(i);
            ids.add(item.getImplId());
        }
        return ids;
    }
}
