package com.talbedor.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.selvilio.mobile.StandInDevice;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class J8ClientTest {
    private final AtomicInteger posts = new AtomicInteger();
    private ServerSocket proxy;
    private Application app;
    private EventStore store;

    /** The events post goes through a local proxy that refuses it, so nothing leaves this machine. */
    @Before
    public void setUp() throws Exception {
        StandInDevice.withoutAdsIdService();
        proxy = StandInDevice.refusingProxy(posts);
        app = RuntimeEnvironment.getApplication();
        store = new EventStore(app);
    }

    @After
    public void tearDown() throws Exception {
        StandInDevice.closeProxy(proxy);
        Field instance = J8Client.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the work posted to the main and the dispatch threads. */
    private static void idle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    private int queued() {
        return store.getEvents(EventStore.EventType.EVENTS).length();
    }

    @Test
    public void queuesEventsKeepsThemWhenThePostFailsAndFollowsActivities() {
        J8Client.initiate(app, "app-id", "token", null);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        idle();
        assertNotNull(J8Client.getJ8SessionId());
        assertEquals(1, queued());

        J8Event event = new J8Event(J8Event.J8EventTypeViewScreen);
        event.addAttribute(J8Event.J8EventAttributeScreenName, "ourApps_screen");
        J8Client.sendEvent(event);
        J8Client.flush();
        idle();
        assertTrue(posts.get() > 0);
        assertEquals(2, queued());

        J8Event unknown = new J8Event("no_such_event");
        unknown.addAttribute(J8Event.J8EventAttributeScreenName, "ourApps_screen");
        J8Client.sendEvent(unknown);
        idle();
        assertEquals(2, queued()); // an unknown type stays unsent
        J8Event dropped = new J8Event(J8Event.J8EventTypeViewScreen);
        dropped.addAttribute("no_such_attribute", "x");
        J8Client.sendEvent(dropped);
        idle();
        assertEquals(3, queued()); // only the unknown attribute is left out

        screen.pause().stop();
        assertNotNull(new UserSessionStore(app).getSessionEnd());
    }

    @Test
    public void sessionResumesWithinTheTimeoutAndIsReplacedAfterIt() {
        J8Client.initiate(app, "app-id", "token", null);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        idle();
        String first = J8Client.getJ8SessionId();

        screen.pause().stop().restart();
        idle();
        assertEquals(first, J8Client.getJ8SessionId());
        assertEquals(1, queued());

        screen.stop();
        new UserSessionStore(app).setSessionEnd(new Date(System.currentTimeMillis() - 10000));
        screen.restart();
        idle();
        assertNotEquals(first, J8Client.getJ8SessionId());
        assertEquals(3, queued());
    }

    @Test
    public void mobileNetworkIsNotUsedWhenTransmitOnWWANIsOff() {
        // Robolectric's default active network is a connected mobile one.
        J8ClientConfiguration configuration = new J8ClientConfiguration();
        configuration.setTransmitOnWWAN(false);
        J8Client.initiate(app, "app-id", "token", configuration);
        Robolectric.buildActivity(Activity.class).setup();
        J8Client.flush();
        idle();
        assertEquals(0, posts.get());
        assertEquals(1, queued());
    }
}
