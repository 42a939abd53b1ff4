/*
 * Builds a feed screen subclassed the way a calling app would, with a controller that only records
 * the page each feed request asks for. The test pulls the list down and waits for the refresh. The
 * two direct calls ask for pages 0 and 1, so a third entry of 0 shows that the pull reset the
 * page.
 */
package com.alvevo.lib.activity.feed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.widget.SwipeRefreshLayout;

import com.alvevo.lib.R;
import com.selvilio.mobile.StandInDevice;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

/** A caller's feed screen on the lib's base: its own controller, and a pull asks for the first page again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CHHFeedActivityTest {

    public static class CallerFeedActivity extends CHHFeedActivity<CallerFeedController> {
    }

    public static class CallerFeedController extends CHHFeedController {
        final List<Integer> pagesAsked = new ArrayList<>();

        public CallerFeedController(CHHFeedActivity activity) {
            super(activity);
        }

        @Override
        public void getFeed() {
            // Records the current page and then advances it, so successive calls record 0, 1, 2
            // until something resets the page.
            pagesAsked.add(currentPage++);
        }

        @Override
        protected void getCache(String id) {
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCallersControllerIsBuiltAndAPullAsksForTheFirstPage() {
        ShadowView.setUseRealDrawTraversals(true); // the spinner's animation ends as the screen draws, then it refreshes
        try {
            CallerFeedActivity screen = Robolectric.buildActivity(CallerFeedActivity.class).setup().get();
            // Setup itself asks for no page, since exactly three requests, 0, 1 and 0, are
            // expected at the end.
            CallerFeedController controller = screen.getController();
            controller.getFeed();
            controller.getFeed();

            SwipeRefreshLayout layout = (SwipeRefreshLayout) screen.findViewById(R.id.post_swipe_refresh);
            StandInDevice.pull(layout); // a finger pulls the list down from its top
            StandInDevice.waitUntil(() -> controller.pagesAsked.size() == 3);

            assertEquals(List.of(0, 1, 0), controller.pagesAsked);
        } finally {
            // The flag is static, so it is reset even when the test fails, which keeps later tests
            // from drawing for real.
            ShadowView.setUseRealDrawTraversals(false);
        }
    }
}
