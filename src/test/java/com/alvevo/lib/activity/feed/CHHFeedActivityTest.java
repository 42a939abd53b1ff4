package com.alvevo.lib.activity.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;

import com.alvevo.lib.R;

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
            CallerFeedController controller = screen.getController();
            controller.getFeed();
            controller.getFeed();

            SwipeRefreshLayout layout = (SwipeRefreshLayout) screen.findViewById(R.id.post_swipe_refresh);
            long t = SystemClock.uptimeMillis(); // a finger pulls the list down from its top
            float[] ys = {10, 40, 200, 600, 600};
            for (int i = 0; i < ys.length; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP
                        : MotionEvent.ACTION_MOVE;
                layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
            }
            // The spinner animates as the screen draws, each frame one task: a bounded number of them runs.
            for (int frame = 0; frame < 5000 && controller.pagesAsked.size() < 3; frame++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }

            assertEquals(List.of(0, 1, 0), controller.pagesAsked);
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
        }
    }
}
