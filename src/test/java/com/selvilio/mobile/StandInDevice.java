/*
 * Static helpers for the app's Robolectric tests. server() starts one AppBackendServer per JVM and
 * hands its base address to the app through a system property. prepare() resets the static
 * singletons an earlier test's app left behind. The screen helpers open activities the way the app
 * does and drive the main looper until posted work or a condition settles. The seeding helpers
 * call the server over HTTP with multipart forms and the user's id and token headers. Tests call
 * server() before the app exists and prepare() in each @Before, then open screens and use
 * waitUntil for background calls.
 */
package com.selvilio.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvilio.mobile.activity.login.LoginActivity;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.controller.AudioController;
import com.selvilio.mobile.activity.main.fragment.MainFragment;
import com.selvilio.mobile.adapter.PostAdapter;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.selvilio.stubserver.AppBackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
    /** The multipart boundary of form(). */
    public static final String BOUNDARY = "s33d";
    /**
     * Shared by all tests in the JVM; only the synchronized server() assigns it, and nothing here
     * stops it.
     */
    private static AppBackendServer server;

    private StandInDevice() {
    }

    /** Starts the server once per test JVM (call from @BeforeClass) and points the app at it. */
    public static synchronized AppBackendServer server() throws IOException {
        if (server == null) {
            server = new AppBackendServer();
            server.start(0);
        }
        // Set on every call, not only the first, so a test that cleared the property gets it back.
        System.setProperty("selvilio.api.url", server.getBaseUrl());
        return server;
    }

    /** The device of each test (call from @Before, before the app's first use): external storage mounted, no ads id service. */
    public static void prepare() {
        // Mounted by default, so the app may use external storage; storage(false) takes it away
        // later.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ORMLite keeps its database helper in a static: each test's app (started after this, on
        // its first use) opens a database of its own, as a new install does, so no lists that
        // earlier tests cached show in this one.
        com.j256.ormlite.android.apptools.OpenHelperManager.setHelper(null);
        withoutAdsIdService();
        // LocalBroadcastManager is a static singleton: each test's app gets its own, as each start
        // of the app does, so no earlier test's screens (or their app's logged user) receive.
        // So is the audio player: the last one stops (its download cancelled, so that it plays
        // nothing into this test) and a new one, without the screens that earlier tests left
        // attached as its listeners, takes its place.
        try {
            // Nulling the private static lets the next getInstance build a fresh manager; if the
            // field is renamed, the lookup throws and the catch below fails the test.
            java.lang.reflect.Field instance = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            AudioController.getInstance().stop(); // what it broadcasts reaches no earlier test's screens
            // The private no-argument constructor is opened so that a new AudioController can
            // replace the one held in the static field instance.
            java.lang.reflect.Constructor<AudioController> audio = AudioController.class.getDeclaredConstructor();
            audio.setAccessible(true);
            java.lang.reflect.Field player = AudioController.class.getDeclaredField("instance");
            player.setAccessible(true);
            player.set(null, audio.newInstance());
        } catch (ReflectiveOperationException e) {
            // A missing field or constructor becomes an AssertionError, failing the test at once
            // rather than leaving an earlier test's state in place.
            throw new AssertionError(e);
        }
    }

    /**
     * Robolectric binds services with a null binder; the Facebook SDK's advertising-id lookup (on
     * the first resumed screen of the app) then fails, where a device without the service just
     * refuses. Each test that resumes the app's screens calls this first (prepare does).
     */
    public static void withoutAdsIdService() {
        // Declared on the current application object, so it must be repeated for each test's new
        // application.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /** A finger pulling the list down from its top; the frames run until the spinner has moved into place. */
    public static void pull(android.support.v4.widget.SwipeRefreshLayout layout) {
        long t = android.os.SystemClock.uptimeMillis();
        // Down at y 10, moves to 40, 200 and 600, and up at 600, all at x 100 and 20 ms apart: a
        // 590 px pull.
        float[] ys = {10, 40, 200, 600, 600};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == ys.length - 1
                    ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
        // The spinner is whichever of the first two children is not the RecyclerView.
        android.view.View spinner = layout.getChildAt(0) instanceof android.support.v7.widget.RecyclerView
                ? layout.getChildAt(1) : layout.getChildAt(0);
        // Runs one task at a time until the animation ends; with no animation set, the loop runs
        // nothing.
        while (spinner.getAnimation() != null && !spinner.getAnimation().hasEnded()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** The external storage mounted or taken away, as the system announces it to the app. */
    public static void storage(boolean mounted) {
        // The state changes before the broadcast, so receivers that read Environment see the new
        // value; idling then delivers the broadcast.
        ShadowEnvironment.setExternalStorageState(mounted ? Environment.MEDIA_MOUNTED : Environment.MEDIA_UNMOUNTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(mounted
                ? android.content.Intent.ACTION_MEDIA_MOUNTED : android.content.Intent.ACTION_MEDIA_UNMOUNTED,
                android.net.Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity as the app starts it: the launcher skips to it for the stored user. */
    public static MainActivity openMain(JsonObject user) {
        PreferenceProvider.setLoggedUser(RuntimeEnvironment.getApplication(), new Gson().fromJson(user, User.class));
        org.robolectric.android.controller.ActivityController<LoginActivity> login =
                Robolectric.buildActivity(LoginActivity.class).setup();
        // MainActivity is built from the launcher's next started intent, so it gets whatever
        // extras the launcher put there.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login.get()).getNextStartedActivity())
                .setup().get();
        login.pause().stop().destroy(); // it finished at once: on a device it is gone, and listens no more
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A screen as the app opens it: the logged-in user stored, the launcher called from a plain host screen. */
    public static <T extends android.app.Activity> T open(JsonObject user, Class<T> screen,
            java.util.function.Consumer<android.app.Activity> launcher) {
        PreferenceProvider.setLoggedUser(RuntimeEnvironment.getApplication(), new Gson().fromJson(user, User.class));
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The launcher starts the screen from the host; next() then builds the screen from that
        // intent.
        launcher.accept(host);
        return next(host, screen);
    }

    /** The screen the given one started last, created and resumed. */
    public static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> screen) {
        // Taking the intent removes it from the host's queue, so each call reads the next start;
        // the assertion fails when a different screen was started.
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    /** Runs the main thread's posted work until the condition holds (the app calls the server off it). */
    public static void waitUntil(BooleanSupplier condition) {
        // Real time, not Robolectric's clock, because the background calls run on real threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            for (int task = 0; task < 1000 && !looper.isIdle(); task++) { // bounded: a spinner draws on forever
                looper.runOneTask();
            }
            // Checked only after the posted tasks have run, so even a condition that is already
            // true lets pending work run once.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The sleep gives background threads time to finish and post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next start of the service with the given extra (the app starts services of its own on the way). */
    public static android.content.Intent startedService(Class<?> service, String extra) {
        android.content.Intent intent;
        do {
            // Each read removes an intent from the queue, so starts skipped here are gone for
            // later callers too.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(service.getName()) || !intent.hasExtra(extra));
        return intent;
    }

    /** The list of a tab of the main screen (0 around, 1 following, 2 trending). */
    public static RecyclerView mainList(MainActivity main, int position) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Matches on the fragment's position, not its order in the manager's list.
            if (fragment instanceof MainFragment && ((MainFragment) fragment).getPosition() == position) {
                return (RecyclerView) fragment.getView().findViewById(R.id.post_list_view);
            }
        }
        throw new AssertionError("no tab " + position);
    }

    /** The ids of the posts a list shows, in order. */
    public static List<String> postIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        PostAdapter adapter = (PostAdapter) list.getAdapter();
        // A list with no adapter gives an empty result; items of any view type other than 0 are
        // left out, so indexes in the result may differ from adapter positions.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 0) {
                ids.add(adapter.getItem(i).getId());
            }
        }
        return ids;
    }

    /** The card of a post, scrolled into view once the list shows the post. */
    public static View card(RecyclerView list, String postId) {
        waitUntil(() -> postIds(list).contains(postId));
        int position = postIds(list).indexOf(postId);
        // Scrolling and then idling lays the list out, so a holder for that position exists.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap as a finger makes it; the card's buttons take one tap a second. */
    public static void tap(View view) {
        try {
            // A real sleep of 1.1 s, a little over the one-second gap the buttons need between
            // taps.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A push (data names and values) delivered by the push service's stand-in; the service started for it runs. */
    public static void push(String... namesAndValues) {
        android.os.Bundle data = new android.os.Bundle();
        // Names sit at even indexes and values at the odd ones after them; an odd count throws on
        // the last name.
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
        // Runs the service's create, handleIntent and destroy in turn on this thread, so its
        // handling is done before the final idle.
        Robolectric.buildIntentService(com.selvilio.mobile.gcm.GcmIntentService.class, started).create().handleIntent().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * JVM-wide properties that HttpURLConnection's default proxy selection reads; they are set and
     * cleared as a group.
     */
    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    /** A local proxy for http and https that counts each request and refuses it (503): nothing leaves this machine. */
    public static java.net.ServerSocket refusingProxy(java.util.concurrent.atomic.AtomicInteger requests) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below.
        java.net.ServerSocket proxy = new java.net.ServerSocket(0);
        // Handles one connection at a time: each is counted, answered with 503 and closed by the
        // try; once the server socket closes, accept throws and the thread ends.
        new Thread(() -> {
            while (true) {
                try (java.net.Socket socket = proxy.accept()) {
                    requests.incrementAndGet();
                    socket.getOutputStream().write("HTTP/1.1 503 Service Unavailable\r\nContent-Length: 0\r\n\r\n"
                            .getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    return;
                }
            }
        }).start();
        String port = String.valueOf(proxy.getLocalPort());
        // Aligned by index with PROXY_KEYS: host then port for http, then the same for https.
        String[] values = {"localhost", port, "localhost", port};
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            System.setProperty(PROXY_KEYS[i], values[i]);
        }
        return proxy;
    }

    /** Closes the proxy and sends requests straight again. */
    public static void closeProxy(java.net.ServerSocket proxy) throws IOException {
        // Properties first, so new requests go direct before the socket closes and its thread
        // stops.
        for (String key : PROXY_KEYS) {
            System.clearProperty(key);
        }
        proxy.close();
    }

    // ---- seeding the stand-in server through its HTTP API, as the app would ----

    public static JsonObject login() throws IOException {
        // A fresh random token on each call; returns the user object of the answer.
        return call("POST", "/social-login", null, form("provider", "facebook", "token", UUID.randomUUID().toString()))
                .getAsJsonObject("user");
    }

    /** A pending post from user to receiver asking the questions in the zip. */
    public static JsonObject ask(JsonObject user, JsonObject receiver, byte[] zip) throws IOException {
        // The zip goes as a file part; the receiver's id comes from its JSON.
        return call("POST", "/post", user, form("questions", zip, "description", "asked", "jingle_id", "1",
                "questions_count", "1", "receiver_id", id(receiver))).getAsJsonObject("post");
    }

    /** A zip of questions as RecordController makes it: "<index>_<uuid>.m4a", tones of the given seconds. */
    public static byte[] questions(double... seconds) throws IOException {
        // Example: questions(1.5, 2) gives entries 0_<uuid>.m4a of 1.5 s and 1_<uuid>.m4a of 2 s,
        // in that order.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            for (int i = 0; i < seconds.length; i++) {
                File tone = File.createTempFile("question", ".m4a");
                tone(tone, seconds[i]);
                out.putNextEntry(new java.util.zip.ZipEntry(i + "_" + UUID.randomUUID() + ".m4a"));
                out.write(Files.readAllBytes(tone.toPath()));
                // Each temp file is deleted once its bytes are in the zip.
                tone.delete();
            }
        }
        return zip.toByteArray();
    }

    /** Writes an AAC tone of the given length with Debian's ffmpeg. */
    public static void tone(File file, double seconds) {
        try {
            // Exit code 0 is required; inheritIO lets ffmpeg's errors show in the test output, and
            // -y overwrites a file that already exists.
            assertEquals(0, new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
                    "sine=f=440:d=" + seconds, "-c:a", "aac", "-f", "mp4", file.getPath()).inheritIO().start().waitFor());
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The device's media player knows the real length of any audio file (read with ffprobe). */
    public static void playsAudioFiles() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                // The path sits in DataSource's private field dataSource, read by reflection.
                java.lang.reflect.Field path = DataSource.class.getDeclaredField("dataSource");
                path.setAccessible(true);
                Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                        "-of", "csv=p=0", (String) path.get(source)).start();
                String out = new String(probe.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
                // ffprobe prints the duration in seconds, so 2.5 becomes 2500 ms, with no
                // preparation delay; a failed probe or any exception gives null.
                return probe.waitFor() == 0 ? new ShadowMediaPlayer.MediaInfo((int) (Double.parseDouble(out) * 1000), 0) : null;
            } catch (Exception e) {
                return null;
            }
        });
    }

    /** A user signed in on a device in the given locale (such as "en_US"): the server keeps the country. */
    public static JsonObject login(String locale) throws IOException {
        // Same as login() but with the locale in the X-Locale header.
        return call("POST", "/social-login", null, form("provider", "facebook", "token", UUID.randomUUID().toString()),
                locale).getAsJsonObject("user");
    }

    /** A server answer read as the app's REST client reads it. */
    public static <T> T as(JsonObject json, Class<T> type) {
        // Answers whose dates use any other pattern fail to parse here.
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(json, type);
    }

    /** A user of the server as the app's entity. */
    public static User user(JsonObject json) {
        return new Gson().fromJson(json, User.class);
    }

    public static String id(JsonObject json) {
        return json.get("id").getAsString();
    }

    /** A post from user to receiver (at lat=lng=coordinate when given), answered so that it is published. */
    public static String publish(JsonObject user, JsonObject receiver, String coordinate) throws IOException {
        // Sends a two-byte audio body and returns only the id of the answered post.
        return id(publish(user, receiver, coordinate, new byte[]{1, 2}));
    }

    public static JsonObject publish(JsonObject user, JsonObject receiver, String coordinate, byte[] audio)
            throws IOException {
        return publish(user, receiver, coordinate, audio, "seeded");
    }

    public static JsonObject publish(JsonObject user, JsonObject receiver, String coordinate, byte[] audio,
            String description) throws IOException {
        // The questions field is a fixed four-byte file; a non-null coordinate is sent as both lat
        // and lng.
        List<Object> fields = new ArrayList<>(Arrays.asList("questions", new byte[]{'P', 'K', 3, 4}, "description",
                description, "jingle_id", "1", "questions_count", "1", "receiver_id", id(receiver)));
        if (coordinate != null) {
            fields.addAll(Arrays.asList("lat", coordinate, "lng", coordinate));
        }
        // The user creates the post, then the receiver answers it with the audio as the interview
        // file; the answered post is returned.
        String post = id(call("POST", "/post", user, form(fields.toArray())).getAsJsonObject("post"));
        return call("POST", "/answer-post/" + post, receiver, form("interview", audio)).getAsJsonObject("post");
    }

    public static byte[] form(Object... namesAndValues) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Takes pairs of name and value: a byte[] value becomes a file part with filename f and
        // octet-stream type, and anything else becomes its UTF-8 toString. For example, form("a",
        // 1) gives one part whose content is 1, followed by the closing BOUNDARY line.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + namesAndValues[i] + "\""
                    + (value instanceof byte[] ? "; filename=\"f\"\r\nContent-Type: application/octet-stream" : "")
                    + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(value instanceof byte[] ? (byte[]) value : value.toString().getBytes(StandardCharsets.UTF_8));
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // Closing delimiter: the boundary followed by two dashes.
        body.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return body.toByteArray();
    }

    /** A comment by user on a post. */
    public static JsonObject comment(JsonObject user, String post, String text) throws IOException {
        // The text travels URL-encoded in the query, with no body.
        return call("POST", "/comment/" + post + "/false?comment=" + java.net.URLEncoder.encode(text, "UTF-8"), user, null);
    }

    public static JsonObject call(String method, String path, JsonObject user, byte[] form) throws IOException {
        return call(method, path, user, form, null);
    }

    public static JsonObject call(String method, String path, JsonObject user, byte[] form, String locale)
            throws IOException {
        // server() starts the server if needed, so seeding works before any test has called it.
        HttpURLConnection connection = (HttpURLConnection) new URL(server().getBaseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (locale != null) {
            connection.setRequestProperty("X-Locale", locale);
        }
        if (user != null) {
            // The credentials are the user's id and its token field.
            connection.setRequestProperty("x-user", id(user));
            connection.setRequestProperty("x-password", user.get("token").getAsString());
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // The body is written before getResponseCode, which sends the request and reads the
            // answer.
            connection.getOutputStream().write(form);
        }
        // Any status other than 200 fails the test; the body must be a JSON object.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
