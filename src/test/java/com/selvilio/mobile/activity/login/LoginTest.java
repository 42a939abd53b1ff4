/*
 * Tests the login screen's actions with Robolectric, with the Google Play services check replaced
 * by ShadowGooglePlayServicesUtil. Each test gets a fresh LoginActivity. The Facebook sign-in
 * result is handed back with FacebookSignInStandIn, and Twitter is pointed at a local
 * OAuthSignInServer. Work done on other threads is awaited with idleUntil, which runs the main
 * looper between short sleeps. The server started once per class is kept so the push test can ask
 * it which token a user registered.
 */
package com.selvilio.mobile.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.alvevo.lib.twitter.TwitterConsumer;
import com.alvevo.stubserver.OAuthSignInServer;
import com.facebook.FacebookActivity;
import com.facebook.login.FacebookSignInStandIn;
import com.selvilio.mobile.R;
import com.selvilio.mobile.ShadowGooglePlayServicesUtil;
import com.selvilio.mobile.StandInDevice;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.activity.webview.WebViewActivity;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.service.RegisterGcmService;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.selvilio.stubserver.AppBackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The login screen's jobs, on a device with the Google Play services app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglePlayServicesUtil.class)
public class LoginTest {

    private static AppBackendServer server;
    private Application app;
    private LoginActivity login;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInDevice.server();
    }

    @Before
    public void setUp() {
        StandInDevice.prepare();
        app = RuntimeEnvironment.getApplication();
        // click and logInWithFacebook act on this activity.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void facebookLoginKeepsTheUserAndOpensTheTabs() throws Exception {
        logInWithFacebook();
        assertTrue(PreferenceProvider.getLoggedUser(app).getSlug().startsWith("facebook-user-"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twitterLoginKeepsTheUserAndOpensTheTabs() throws Exception {
        OAuthSignInServer twitter = new OAuthSignInServer();
        // The system property points TwitterConsumer at the local server. It is cleared and that
        // server stopped in finally, so a failed login cannot leak the setting into later tests.
        System.setProperty(TwitterConsumer.SERVER_PROPERTY, twitter.getBaseUrl());
        try {
            click(R.id.login_button_twitter);
            idleUntil(login::isFinishing);
        } finally {
            System.clearProperty(TwitterConsumer.SERVER_PROPERTY);
            twitter.stop();
        }
        assertTrue(PreferenceProvider.getLoggedUser(app).getSlug().startsWith("twitter-user-"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAConnectionALoginTapShowsTheToast() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active network that reports DISCONNECTED makes the login tap stop at the connection
        // toast, before any activity starts.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        click(R.id.login_button_twitter);
        assertEquals(app.getString(R.string.rd_error_toast_troubleinternetconnection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theTermsOfUseLinkOpensTheTermsPage() {
        click(R.id.login_terms_of_use);
        Intent page = shadowOf(login).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The page is checked through the WebView's last loaded URL, since the shadow WebView does
        // not render anything.
        assertEquals("http://app.example/terms", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void theRegisteredPushTokenIsSentOnceAfterLogin() throws Exception {
        // The push token is registered on another thread, so the test waits until it is stored
        // before logging in.
        idleUntil(() -> PreferenceProvider.getGcmID(app) != null);
        logInWithFacebook();
        // Only RegisterGcmService starts are counted, since the login also starts other services;
        // exactly one send is expected.
        List<Intent> sends = shadowOf(app).getAllStartedServices().stream()
                .filter(started -> started.getComponent().getClassName().equals(RegisterGcmService.class.getName()))
                .collect(Collectors.toList());
        assertEquals(1, sends.size());
        Intent service = sends.get(0);
        // The service is run by hand with flags 0 and start id 1; the server must then hold the
        // same token that is stored locally.
        Robolectric.buildService(RegisterGcmService.class, service).create().startCommand(0, 1);
        idleUntil(() -> PreferenceProvider.isSentGCM(app));
        User user = PreferenceProvider.getLoggedUser(app);
        assertEquals(PreferenceProvider.getGcmID(app), server.getPushToken(user.getId()));
    }

    private void logInWithFacebook() throws InterruptedException {
        click(R.id.login_button_facebook);
        // The Facebook button starts FacebookActivity for a result. The approval built from that
        // same Intent is delivered back as RESULT_OK, and the login then finishes on other
        // threads.
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), signIn.intent.getComponent().getClassName());
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, FacebookSignInStandIn.approve(signIn.intent));
        idleUntil(login::isFinishing);
        assertNotNull(PreferenceProvider.getLoggedUser(app));
    }

    /** A tap, and the main looper run after it (ButterKnife lets the next tap through from there). */
    private void click(int id) {
        login.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the work of other threads (REST, sign-in) has come back. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms give about ten seconds. The condition is checked again after
        // the loop, so a timeout fails the test instead of passing silently.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
