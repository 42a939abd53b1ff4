/*
 * Shows four frames in the selector screen and checks the grid rows. Frames are added straight to
 * the controller's adapter, and the main looper runs so the list lays them out. A click on a row
 * must reach the controller's onItemClick with that row's frame.
 */
package com.alvevo.lib.activity.frameselector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvevo.lib.entity.FrameImpl;
import com.selvilio.mobile.StandInDevice;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CHHFrameSelectorActivityTest {
    @Before
    public void setUp() {
        StandInDevice.withoutAdsIdService();
    }

    public static class Screen extends CHHFrameSelectorActivity<Controller> {
        @Override
        protected Controller generateController() {
            // The screen gets its controller here, which is how the test's recording controller
            // comes into use.
            return new Controller(this);
        }
    }

    public static class Controller extends CHHFrameSelectorController<Screen> {
        final List<FrameImpl> picked = new ArrayList<>();

        public Controller(Screen activity) {
            super(activity);
        }

        @Override public Uri generateUri() { return null; }
        /**
         * Records every picked frame so the test can read which one a click reported.
         */
        @Override public void onItemClick(FrameImpl frame) { picked.add(frame); }
        @Override public void onItemBind(FrameImpl frame) { }
    }

    private static FrameImpl frame(String id) {
        return new FrameImpl() {
            @Override public String getImplName() { return "frame " + id; }
            @Override public String getImplFrame() { return null; }
            @Override public String getImplId() { return id; }
            // Only frame 2 counts as a brand frame, so only its row should show the brand badge.
            @Override public Boolean isBrand() { return "2".equals(id); }
        };
    }

    @Test
    public void showsTheFramesInAGridAndReportsThePickedOne() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        List<FrameImpl> frames = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            frames.add(frame(String.valueOf(i)));
        }
        screen.controller.frameSelectorAdapter.addAll(frames);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = screen.getFrameSelectorListLib();
        assertEquals(4, list.getChildCount());
        // Children follow list order, so child 1 is frame 2 and child 0 is frame 1.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(com.alvevo.lib.R.id.branded_image_view).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(com.alvevo.lib.R.id.branded_image_view).getVisibility());
        // Child 2 holds frame 3.
        list.getChildAt(2).performClick();
        assertEquals("3", screen.controller.picked.get(0).getImplId());
    }
}
