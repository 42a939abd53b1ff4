package com.talbedor.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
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
    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    private final AtomicInteger posts = new AtomicInteger();
    private ServerSocket proxy;
    private Application app;
    private EventStore store;

    /** The events post goes through a local proxy that refuses it, so nothing leaves this machine. */
    @Before
    public void setUp() throws Exception {
        proxy = new ServerSocket(0);
        new Thread(() -> {
            while (true) {
                try (Socket socket = proxy.accept()) {
                    posts.incrementAndGet();
                    OutputStream out = socket.getOutputStream();
                    out.write("HTTP/1.1 503 Service Unavailable\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
                    out.flush();
                } catch (Exception e) {
                    return;
                }
            }
        }).start();
        String port = String.valueOf(proxy.getLocalPort());
        String[] values = {"localhost", port, "localhost", port};
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            System.setProperty(PROXY_KEYS[i], values[i]);
        }
        app = RuntimeEnvironment.getApplication();
        store = new EventStore(app);
    }

    @After
    public void tearDown() throws Exception {
        for (String key : PROXY_KEYS) {
            System.clearProperty(key);
        }
        proxy.close();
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
