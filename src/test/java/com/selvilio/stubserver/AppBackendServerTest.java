/*
 * Exercises an in-process stub backend over real HTTP on a free port, which gives the tests social
 * login, posts, answers, feeds, search and follower paging. Each test logs users in through
 * /social-login, then sends the returned id and token back as the x-user and x-password headers.
 * The call helper posts an optional multipart form built by StandInDevice and stores the response
 * code in the shared status field. It then parses the body as a JSON object, whether the request
 * succeeded or failed. JUnit makes a new instance per test, so every test gets a new server that
 * is started before it and stopped after it.
 */
package com.selvilio.stubserver;

import static org.junit.Assert.assertArrayEquals;
import static com.selvilio.mobile.StandInDevice.form;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvilio.mobile.StandInDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AppBackendServerTest {

    private final AppBackendServer server = new AppBackendServer();
    /**
     * Code of the most recent call; every call overwrites it, so an assertion on it must come
     * right after the call it checks.
     */
    private int status;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; call reaches it through getBaseUrl.
        server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refusesCallsWithoutTheSessionOfASocialLogin() throws IOException {
        JsonObject user = login("facebook", "fb-token");
        String id = user.get("id").getAsString();

        // Both no headers and a known id with the wrong password must be refused with 401.
        call("GET", "/me", null, null);
        assertEquals(401, status);
        call("GET", "/me", new String[]{id, "wrong"}, null);
        assertEquals(401, status);
        assertEquals(id, call("GET", "/me", auth(user), null).getAsJsonObject("user").get("id").getAsString());
        // Logging in again with the same provider and token returns the same user id, not a new
        // account.
        assertEquals(id, login("facebook", "fb-token").get("id").getAsString());

        // After logout, the session token in auth(user) is no longer accepted.
        call("POST", "/logout", auth(user), form("token", "gcm"));
        call("GET", "/me", auth(user), null);
        assertEquals(401, status);
    }

    @Test
    public void postStaysPendingForItsReceiverUntilAnsweredThenIsPublished() throws IOException {
        JsonObject asker = login("facebook", "asker");
        JsonObject receiver = login("twitter", "receiver");
        // Small arbitrary payload, compared byte for byte after it is downloaded from the URL the
        // server returns.
        byte[] zip = {'P', 'K', 3, 4, 1};
        JsonObject post = call("POST", "/post", auth(asker), form("questions", zip, "description", "Hi #music",
                "jingle_id", "2", "questions_count", "1", "receiver_id", receiver.get("id").getAsString()))
                .getAsJsonObject("post");
        String path = "/post/" + post.get("id").getAsString();
        assertEquals("pending", post.get("status").getAsString());
        assertArrayEquals(zip, download(post.get("questions").getAsString()));
        // The unanswered post addressed to the receiver shows in their pending_count; while
        // pending it is kept out of the trending feed.
        assertEquals(1, call("GET", "/me", auth(receiver), null).getAsJsonObject("user").get("pending_count").getAsInt());
        assertEquals(0, feedSize("/feed/trending?lat=0&lng=0&page=1", receiver));

        byte[] answer = form("interview", new byte[]{1, 2});
        call("POST", "/answer-post/" + post.get("id").getAsString(), auth(asker), answer);
        // Only the receiver may answer; the asker gets 403 and the post stays pending.
        assertEquals(403, status);
        // post is replaced with the answered version so its interview URL can be downloaded.
        post = call("POST", "/answer-post/" + post.get("id").getAsString(), auth(receiver), answer).getAsJsonObject("post");

        assertEquals("published", call("GET", path, auth(asker), null).getAsJsonObject("post").get("status").getAsString());
        assertArrayEquals(new byte[]{1, 2}, download(post.get("interview").getAsString()));
        assertEquals(0, call("GET", "/me", auth(receiver), null).getAsJsonObject("user").get("pending_count").getAsInt());
        assertEquals(1, feedSize("/feed/trending?lat=0&lng=0&page=1", receiver));
        // %23 is the URL-encoded '#', so the search finds the "#music" tag from the description
        // once the post is published.
        assertEquals(1, feedSize("/search?text=%23music&page=1", receiver));
    }

    @Test
    public void pagesListsTenAtATime() throws IOException {
        JsonObject star = login("facebook", "star");
        // Twelve distinct fans follow the star; at ten per page, page 2 holds 12 - 10 = 2 users
        // and last_page is 2.
        for (int i = 0; i < 12; i++) {
            call("POST", "/follow/" + star.get("id").getAsString(), auth(login("twitter", "fan" + i)), null);
        }
        JsonObject second = call("GET", "/followers/" + star.get("id").getAsString() + "?page=2", auth(star), null)
                .getAsJsonObject("users");
        assertEquals(2, second.getAsJsonArray("data").size());
        assertEquals(2, second.get("last_page").getAsInt());
    }

    private JsonObject login(String provider, String token) throws IOException {
        return call("POST", "/social-login", null, form("provider", provider, "token", token)).getAsJsonObject("user");
    }

    private static String[] auth(JsonObject user) {
        return new String[]{user.get("id").getAsString(), user.get("token").getAsString()};
    }

    private int feedSize(String path, JsonObject user) throws IOException {
        return call("GET", path, auth(user), null).getAsJsonObject("posts").getAsJsonArray("feed_list").size();
    }

    private JsonObject call(String method, String path, String[] auth, byte[] form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (auth != null) {
            connection.setRequestProperty("x-user", auth[0]);
            connection.setRequestProperty("x-password", auth[1]);
        }
        if (form != null) {
            connection.setDoOutput(true);
            // The form bytes must have been built with the same StandInDevice.BOUNDARY, or the
            // server cannot split the parts.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + StandInDevice.BOUNDARY);
            connection.getOutputStream().write(form);
        }
        status = connection.getResponseCode();
        // Error responses are read from the error stream, because getInputStream throws for 4xx
        // and 5xx codes. Either way the body must parse as a JSON object.
        InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        return JsonParser.parseString(new String(body.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] download(String url) throws IOException {
        // Fetched without auth headers, so the media URLs the server returns must be readable
        // without a session.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
