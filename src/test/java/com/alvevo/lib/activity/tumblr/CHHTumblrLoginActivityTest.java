/*
 * Runs the Tumblr login screen through the whole OAuth handshake against a local OAuthSignInServer
 * and checks the access token and secret it returns to its caller. The JVM http proxy properties
 * send the library's plain-http requests to that server. The test reads the authorize URL loaded
 * into the web view and fetches the server's own authorize page to get its redirect. It then hands
 * that redirect to the controller's web view client and expects the screen to finish with
 * RESULT_OK. setUp and tearDown have to bracket every test because the proxy properties affect the
 * whole process.
 */
package com.alvevo.lib.activity.tumblr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alvevo.stubserver.OAuthSignInServer;
import com.selvilio.mobile.StandInDevice;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CHHTumblrLoginActivityTest {

    private OAuthSignInServer server;

    @Before
    public void setUp() throws Exception {
        StandInDevice.withoutAdsIdService();
        // Scribe's Tumblr endpoints are plain http: a proxy setting sends them to the stand-in.
        server = new OAuthSignInServer();
        // These properties apply to every http connection in the JVM, which is why tearDown clears
        // them before stopping the server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /**
     * Polls up to 250 times at 20 ms, about five seconds, and idles the main looper on each pass
     * so results posted from background work get delivered. It returns quietly on timeout, so the
     * assertion that follows reports the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void returnsTheAccessTokenOnceTheCallbackIsReached() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 7. Because the screen is started for a result,
        // getNextStartedActivityForResult is the call that returns its intent.
        CHHTumblrLoginActivity.startActivity(caller, 7);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        CHHTumblrLoginActivity screen = Robolectric.buildActivity(CHHTumblrLoginActivity.class, intent).setup().get();

        // The request token is fetched off the main thread, so no URL is loaded until the wait
        // lets that work finish.
        waitFor(() -> shadowOf(screen.tumblrLoginWebView).getLastLoadedUrl() != null);
        String authorizeUrl = shadowOf(screen.tumblrLoginWebView).getLastLoadedUrl();
        // The web view never opens this page; the test only reads the URL and moves its query onto
        // the local server's base URL below.
        assertTrue(authorizeUrl, authorizeUrl.startsWith("https://www.tumblr.com/oauth/authorize?oauth_token=request-"));
        // The user approves on the stand-in's page, which redirects the web view to the callback.
        HttpURLConnection page = (HttpURLConnection) new URL(server.getBaseUrl() + "/oauth/authorize?"
                + authorizeUrl.substring(authorizeUrl.indexOf("oauth_token="))).openConnection();
        // Redirects are turned off so the Location header can be read instead of being followed.
        page.setInstanceFollowRedirects(false);
        String callback = page.getHeaderField("Location");
        // A true result means the client handled the callback URL itself instead of letting the
        // web view load it.
        assertTrue(screen.getController().tumblrWebViewClient.shouldOverrideUrlLoading(screen.tumblrLoginWebView, callback));
        // Exchanging the callback for an access token is asynchronous too, so the test waits until
        // the screen finishes.
        waitFor(screen::isFinishing);

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("access-4", shadow.getResultIntent().getStringExtra(CHHTumblrLoginActivity.EXTRA_ACCESS_TOKEN));
        assertEquals("access-secret-5", shadow.getResultIntent().getStringExtra(CHHTumblrLoginActivity.EXTRA_ACCESS_SECRET));
    }
}
