package com.alvevo.lib.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.selvilio.mobile.StandInDevice;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewBaseFragmentTest {
    @Before
    public void setUp() {
        StandInDevice.withoutAdsIdService();
        log.clear();
        failCreate = false;
    }

    static final List<String> log = new CopyOnWriteArrayList<>();
    static volatile boolean failCreate;

    public static class Screen extends NewBaseFragment<Controller> {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getActivity());
        }
    }

    public static class Controller extends NewBaseFragmentController<Screen> {
        public Controller(Screen fragment) {
            super(fragment);
            log.add("new");
        }

        @Override protected void onCreate(View view) {
            super.onCreate(view);
            log.add("onCreate");
            if (failCreate) throw new IllegalStateException("not set up");
        }
        @Override protected void onPostCreate() { super.onPostCreate(); log.add("onPostCreate"); }
        @Override protected void onStart() { super.onStart(); log.add("onStart"); }
        @Override protected void onStop() { super.onStop(); log.add("onStop"); }
        @Override protected void onDestroy() { super.onDestroy(); log.add("onDestroy"); }
    }

    @Test
    public void aControllerWhoseCreateFailsIsNotPostCreated() throws InterruptedException {
        failCreate = true;
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new Screen()).commitNow();
        for (int i = 0; i < 100 && !log.contains("onCreate"); i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        log.remove("onStart");
        assertEquals(Arrays.asList("new", "onCreate"), log);
    }

    @Test
    public void buildsTheControllerAndForwardsTheLifecycle() throws InterruptedException {
        log.clear();
        ActivityController<FragmentActivity> activityController = Robolectric.buildActivity(FragmentActivity.class).setup();
        activityController.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new Screen()).commitNow();
        // The controller's onCreate runs on a worker thread, then onPostCreate on the main thread.
        for (int i = 0; i < 100 && !log.contains("onPostCreate"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activityController.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        // onStart may come before or after the worker's onCreate.
        log.remove("onStart");
        assertEquals(Arrays.asList("new", "onCreate", "onPostCreate", "onStop", "onDestroy"), log);
    }
}
