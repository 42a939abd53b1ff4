package com.selvilio.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvilio.mobile.activity.login.LoginActivity;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.selvilio.stubserver.AppBackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The device and the server the app's tests run against: the stand-in server on localhost, to
 * which the app is pointed before its application (which builds the REST client) is created.
 */
public final class StandInDevice {
    private static final String BOUNDARY = "s33d";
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

    /** MainActivity as the app starts it: the launcher skips to it for the stored user. */
    public static MainActivity openMain(JsonObject user) {
        PreferenceProvider.setLoggedUser(RuntimeEnvironment.getApplication(), new Gson().fromJson(user, User.class));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Runs the main thread's posted work until the condition holds (the app calls the server off it). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            for (int task = 0; task < 1000 && !looper.isIdle(); task++) { // bounded: a spinner draws on forever
                looper.runOneTask();
            }
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A push (data names and values) delivered by the push service's stand-in; the service started for it runs. */
    public static void push(String... namesAndValues) {
        android.os.Bundle data = new android.os.Bundle();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            data.putString(namesAndValues[i], namesAndValues[i + 1]);
        }
        // GcmReceiver takes broadcasts only from a holder of the push service's permission (here the app itself)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.google.android.c2dm.permission.SEND");
        com.google.android.gms.gcm.GoogleCloudMessaging.deliver(RuntimeEnvironment.getApplication(), data);
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent started;
        do { // the app starts other services too (uploads)
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(com.selvilio.mobile.gcm.GcmIntentService.class.getName()));
        Robolectric.buildIntentService(com.selvilio.mobile.gcm.GcmIntentService.class, started).create().handleIntent().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- seeding the stand-in server through its HTTP API, as the app would ----


    public static JsonObject login() throws IOException {
        return call("POST", "/social-login", null, form("provider", "facebook", "token", UUID.randomUUID().toString()))
                .getAsJsonObject("user");
    }

    public static String id(JsonObject json) {
        return json.get("id").getAsString();
    }

    /** A post from user to receiver (at lat=lng=coordinate when given), answered so that it is published. */
    public static String publish(JsonObject user, JsonObject receiver, String coordinate) throws IOException {
        return id(publish(user, receiver, coordinate, new byte[]{1, 2}));
    }

    public static JsonObject publish(JsonObject user, JsonObject receiver, String coordinate, byte[] audio)
            throws IOException {
        List<Object> fields = new ArrayList<>(Arrays.asList("questions", new byte[]{'P', 'K', 3, 4}, "description",
                "seeded", "jingle_id", "1", "questions_count", "1", "receiver_id", id(receiver)));
        if (coordinate != null) {
            fields.addAll(Arrays.asList("lat", coordinate, "lng", coordinate));
        }
        String post = id(call("POST", "/post", user, form(fields.toArray())).getAsJsonObject("post"));
        return call("POST", "/answer-post/" + post, receiver, form("interview", audio)).getAsJsonObject("post");
    }

    public static byte[] form(Object... namesAndValues) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + namesAndValues[i] + "\""
                    + (value instanceof byte[] ? "; filename=\"f\"\r\nContent-Type: application/octet-stream" : "")
                    + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(value instanceof byte[] ? (byte[]) value : value.toString().getBytes(StandardCharsets.UTF_8));
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return body.toByteArray();
    }

    /** A comment by user on a post. */
    public static JsonObject comment(JsonObject user, String post, String text) throws IOException {
        return call("POST", "/comment/" + post + "/false?comment=" + java.net.URLEncoder.encode(text, "UTF-8"), user, null);
    }

    public static JsonObject call(String method, String path, JsonObject user, byte[] form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server().getBaseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (user != null) {
            connection.setRequestProperty("x-user", id(user));
            connection.setRequestProperty("x-password", user.get("token").getAsString());
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            connection.getOutputStream().write(form);
        }
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
