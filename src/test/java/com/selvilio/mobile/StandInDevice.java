package com.selvilio.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.selvilio.stubserver.AppBackendServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;

/**
 * The device and the server the app's tests run against: the stand-in server on localhost, to
 * which the app is pointed before its application (which builds the REST client) is created.
 */
public final class StandInDevice {
    private static AppBackendServer server;

    private StandInDevice() {
    }

    /** Starts the server once per test JVM (call from @BeforeClass) and points the app at it. */
    public static synchronized AppBackendServer server() throws IOException {
        if (server == null) {
            server = new AppBackendServer();
            server.start(0);
        }
        System.setProperty("selvilio.api.url", server.getBaseUrl());
        return server;
    }

    /** The device of each test (call from @Before): external storage mounted, no ads id service. */
    public static void prepare() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric binds services with a null binder; the Facebook SDK's advertising-id lookup
        // (on every resumed screen) then fails, where a device without the service just refuses.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }
}
