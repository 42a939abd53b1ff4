/*
 * Checks that NewBaseActivity builds the controller class named by the type argument of the most
 * specific subclass, even through a generic intermediate screen, and forwards each lifecycle
 * callback to that controller in order. It also checks the screen's lifecycle event stream and the
 * controller's bindUntilEvent, and that a raw subclass gets no controller. A static log collects
 * entries from both screen and controller, so one list shows how the two interleave.
 */
package com.alvevo.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.selvilio.mobile.StandInDevice;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class NewBaseActivityTest {
    @Before
    public void setUp() {
        StandInDevice.withoutAdsIdService();
    }

    /**
     * This is static because Robolectric creates the screen and the controller is created
     * reflectively, so neither can be handed a list. The test clears it first.
     */
    static final List<String> log = new ArrayList<>();

    /** A generic screen, as CHHActivitiesActivity<T> is, and a subclass that names its controller. */
    public static class GenericScreen<T extends Controller> extends NewBaseActivity<T> {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The controller exists right after super.onCreate: the log shows "new" before this
            // line but the controller's own onCreate after it.
            log.add("screen body, controller " + getController().getClass().getSimpleName());
        }
    }

    /**
     * Only this class names SubController; GenericScreen leaves T open, so the base must look at
     * the concrete subclass.
     */
    public static class Screen extends GenericScreen<SubController> {
    }

    /**
     * The raw GenericScreen bound lets one controller type serve any GenericScreen.
     */
    public static class Controller extends NewBaseActivityController<GenericScreen> {
        public Controller(GenericScreen activity) {
            super(activity);
            log.add("new");
        }

        @Override protected void onCreate() { super.onCreate(); log.add("onCreate"); }
        @Override protected void onPostCreate() { super.onPostCreate(); log.add("onPostCreate"); }
        @Override protected void onStart() { super.onStart(); log.add("onStart"); }
        @Override protected void onResume() { super.onResume(); log.add("onResume"); }
        @Override protected void onPause() { super.onPause(); log.add("onPause"); }
        @Override protected void onStop() { super.onStop(); log.add("onStop"); }
        @Override protected void onDestroy() { super.onDestroy(); log.add("onDestroy"); }
    }

    /**
     * It adds nothing. Its simple name in the log shows which class was constructed.
     */
    public static class SubController extends Controller {
        public SubController(GenericScreen activity) {
            super(activity);
        }
    }

    /** A raw subclass, as CHHWebViewActivity is: no controller. */
    public static class RawScreen extends NewBaseActivity {
    }

    @Test
    public void buildsTheSubclassControllerAndForwardsTheLifecycleInOrder() {
        log.clear();
        ActivityController<Screen> activityController = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = activityController.get();
        List<ActivityEvent> events = new ArrayList<>();
        // This subscription is made after setup yet still receives RESUME first, so the stream
        // hands its latest event to a new subscriber.
        screen.lifecycle().subscribe(events::add);
        List<String> completed = new ArrayList<>();
        // Observable.never() never ends by itself; "done" can only come from the STOP event
        // completing it through bindUntilEvent.
        Observable.never().compose(screen.getController().bindUntilEvent(ActivityEvent.STOP))
                .subscribe(o -> { }, e -> { }, () -> completed.add("done"));

        activityController.pause().stop().destroy();

        assertEquals(Arrays.asList("new", "screen body, controller SubController", "onCreate", "onPostCreate",
                "onStart", "onResume", "onPause", "onStop", "onDestroy"), log);
        assertEquals(Arrays.asList(ActivityEvent.RESUME, ActivityEvent.PAUSE, ActivityEvent.STOP, ActivityEvent.DESTROY), events);
        assertEquals(Arrays.asList("done"), completed);
        // The controller holds the same activity instance it was built for.
        assertSame(screen, screen.getController().getActivity());
    }

    @Test
    public void aRawSubclassHasNoController() {
        // NewBaseActivity used raw, with no type argument, yields a null controller instead of
        // failing.
        assertNull(Robolectric.buildActivity(RawScreen.class).setup().get().getController());
    }
}
