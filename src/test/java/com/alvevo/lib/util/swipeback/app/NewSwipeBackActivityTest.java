/*
 * Opens a NewSwipeBackActivity whose controller class is package-private and feeds its
 * SwipeBackViewGroup synthetic drags from the left edge. A short drag must leave the screen open.
 * A long one must finish it, but only while swipe back is enabled.
 */
package com.alvevo.lib.util.swipeback.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alvevo.lib.base.NewBaseActivityController;
import com.alvevo.lib.util.swipeback.SwipeBackViewGroup;
import com.selvilio.mobile.StandInDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewSwipeBackActivityTest {
    @Before
    public void setUp() {
        StandInDevice.withoutAdsIdService();
    }

    public static class Screen extends NewSwipeBackActivity<PackagePrivateController> {
    }

    /** Package-private, as CHHInviteController is: the base must still build it. */
    static class PackagePrivateController extends NewBaseActivityController<Screen> {
        public PackagePrivateController(Screen activity) {
            super(activity);
        }
    }

    /**
     * Down at x = 1 on the vertical middle, then a move every 20 px up to toX with 100 ms between
     * them, then up at toX; for toX = 40 that gives moves at 20 and 40.
     */
    private static void swipe(SwipeBackViewGroup layout, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        for (float x = 20; x <= toX; x += 20) {
            // Slow moves: only the distance, not a fling, decides.
            t += 100;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void aSwipeFromTheEdgeClosesTheScreenAndAShortOneDoesNot() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertNotNull(screen.getController());
        SwipeBackViewGroup layout = screen.getSwipeBackLayout();
        // Runs the work posted during setup before any touch is sent.
        shadowOf(Looper.getMainLooper()).idle();

        swipe(layout, 40);
        assertFalse(screen.isFinishing());

        // With swipe back off, a drag over 80% of the width must not finish the screen; the same
        // drag after re-enabling must finish it.
        screen.setSwipeBackEnable(false);
        swipe(layout, layout.getWidth() * 0.8f);
        assertFalse(screen.isFinishing());

        screen.setSwipeBackEnable(true);
        swipe(layout, layout.getWidth() * 0.8f);
        assertTrue(screen.isFinishing());
    }
}
