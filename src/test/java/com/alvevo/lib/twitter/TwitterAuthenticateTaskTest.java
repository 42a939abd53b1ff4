/*
 * Runs TwitterAuthenticateTask twice against an OAuthSignInServer. It checks that the access token
 * and secret reach a TwitterBroadcastReceiver's listener while the receiver is connected, and not
 * after it disconnects. The server's address goes through a system property that is set before
 * each test and cleared after it.
 */
package com.alvevo.lib.twitter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alvevo.stubserver.OAuthSignInServer;
import com.selvilio.mobile.StandInDevice;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwitterAuthenticateTaskTest {

    private OAuthSignInServer server;

    @Before
    public void setUp() throws Exception {
        StandInDevice.prepare(); // and no login screen of an earlier test receives the token
        server = new OAuthSignInServer();
        System.setProperty(TwitterConsumer.SERVER_PROPERTY, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        // Cleared before the server stops, so no later test inherits an address with nothing
        // behind it.
        System.clearProperty(TwitterConsumer.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void theAccessTokenReachesTheConnectedReceiversListener() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> tokens = new ArrayList<>();
        TwitterBroadcastReceiver receiver = new TwitterBroadcastReceiver(activity,
                token -> tokens.add(token.getToken() + " " + token.getSecret()));
        receiver.connect();

        // get() waits for the task's background work; idling the main looper then runs what it
        // posted there, so any delivery happens before the next step.
        new TwitterAuthenticateTask(activity, new TwitterConsumer("key", "secret", "oauth://selvilio")).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        receiver.disconnect();
        new TwitterAuthenticateTask(activity, new TwitterConsumer("key", "secret", "oauth://selvilio")).execute().get();
        shadowOf(Looper.getMainLooper()).idle();

        // One entry only: the second run, after disconnect, added nothing.
        assertEquals(List.of("access-4 access-secret-5"), tokens);
    }
}
