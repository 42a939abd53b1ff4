/*
 * Checks that OnSwipeTouchListener reports a fling in the direction of its longer axis and ignores
 * one that is too short. fling feeds the listener a synthetic gesture: a down at (400, 400), five
 * moves 20 ms apart that reach the end point, then an up at 100 ms. Each overridden callback
 * records its direction in swipes, so a test compares the whole recorded order.
 */
package com.selvilio.mobile.listener;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnSwipeTouchListenerTest {

    /**
     * A new list per test, since JUnit creates a fresh instance for each test method.
     */
    private final List<String> swipes = new ArrayList<>();
    private final OnSwipeTouchListener listener = new OnSwipeTouchListener(RuntimeEnvironment.getApplication()) {
        public void onSwipeRight() { swipes.add("right"); }
        public void onSwipeLeft() { swipes.add("left"); }
        public void onSwipeTop() { swipes.add("top"); }
        public void onSwipeBottom() { swipes.add("bottom"); }
    };

    /** A fling from (400, 400) by (dx, dy) pixels over 100 ms, in five moves. */
    private void fling(float dx, float dy) {
        View view = new View(RuntimeEnvironment.getApplication());
        long down = SystemClock.uptimeMillis();
        // The start of the gesture; every later event reuses down as its down time, as one gesture
        // would.
        listener.onTouch(view, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 400, 400, 0));
        for (int i = 1; i <= 5; i++) {
            // Move i lies i/5 of the way along, so for dx 300 the x values are 460, 520, 580, 640
            // and 700.
            listener.onTouch(view, MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    400 + dx * i / 5, 400 + dy * i / 5, 0));
        }
        listener.onTouch(view, MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 400 + dx, 400 + dy, 0));
    }

    @Test
    public void tellsTheFourDirectionsApartByTheLongerAxis() {
        // Each fling has 300 px on its main axis against 40 px on the other, so only the main axis
        // decides, and a negative y means upward, which gives top.
        fling(300, 40);
        fling(-300, -40);
        fling(40, -300);
        fling(-40, 300);

        assertEquals(List.of("right", "left", "top", "bottom"), swipes);
    }

    @Test
    public void ignoresAMoveShorterThanTheThreshold() {
        // 60 px along x is too short to count as a swipe, so nothing is recorded.
        fling(60, 10);

        assertEquals(List.of(), swipes);
    }
}
