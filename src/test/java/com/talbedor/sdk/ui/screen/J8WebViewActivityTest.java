/*
 * A plain caller activity starts the client in its dev environment with no active network and asks
 * it for the FAQ and wallet pages. The test then builds the web-view screen from the FAQ intent
 * and inspects the shadow WebView: the URL it loaded, the headers sent with it and the bridge
 * object it registered. nextScreen pops the caller's latest started-for-result intent, and values
 * reduces an intent to its extra values so intents can be compared without knowing the extra
 * names. tearDown clears the identified user and the static client instance, so the next test
 * starts with neither.
 */
package com.talbedor.sdk.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.talbedor.sdk.R;
import com.talbedor.sdk.core.J8Client;
import com.talbedor.sdk.core.J8ClientConfiguration;
import com.talbedor.sdk.ui.widget.webview.J8WebView;
import com.talbedor.sdk.ui.widget.webview.MessageRouter;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A caller's app starts the client and opens its pages; the page's bridge messages reach their handlers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class J8WebViewActivityTest {

    @After
    public void tearDown() throws Exception {
        J8Client.identify(null);
        Field instance = J8Client.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static ShadowActivity.IntentForResult nextScreen(Activity from) {
        // Each call consumes the latest recorded start, so showFAQ and showWallet must each be
        // followed by exactly one nextScreen.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(J8WebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        // Both pages are expected to be started with request code 1.
        return started;
    }

    private static Set<Object> values(Intent intent) {
        Set<Object> values = new HashSet<>();
        for (String key : intent.getExtras().keySet()) {
            // Keys are ignored; only the set of values is kept.
            values.add(intent.getExtras().get(key));
        }
        return values;
    }

    @Test
    public void showOpensTheClientsPageAndTheBridgeRoutesMessages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Offline: the client's event uploads never leave the machine.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        J8ClientConfiguration configuration = new J8ClientConfiguration();
        configuration.setEnvironment(J8ClientConfiguration.J8Dev);
        J8Client.initiate(app, "app-id", "app-token", configuration);
        J8Client.identify("user-7");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        J8Client.showFAQ(caller);
        Intent faq = nextScreen(caller).intent;
        J8Client.showWallet(caller);
        // The two pages must differ in at least one extra value.
        assertNotEquals(values(faq), values(nextScreen(caller).intent));

        J8WebViewActivity screen = Robolectric.buildActivity(J8WebViewActivity.class, faq).setup().get();
        J8WebView webView = (J8WebView) screen.findViewById(R.id.jet_8_web_view);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        boolean pageAtEnd = false;
        // The extra that names the page is unknown, so any non-empty string extra passes if the
        // loaded URL ends with it without being equal to it. For example, an extra "x" passes for
        // "…/x" but fails for a load of exactly "x".
        for (String key : faq.getExtras().keySet()) {
            String value = faq.getStringExtra(key);
            pageAtEnd |= value != null && !value.isEmpty() && loaded.endsWith(value) && !loaded.equals(value);
        }
        assertTrue(pageAtEnd);
        // The identified user, app id and app token must all be among the extra headers sent with
        // the page load.
        assertTrue(shadowOf(webView).getLastAdditionalHttpHeaders().values().containsAll(
                java.util.Arrays.asList("user-7", "app-id", "app-token")));

        // The bridge is registered under the JavaScript name "J8Bridge" and carries six handlers.
        MessageRouter router = (MessageRouter) shadowOf(webView).getJavascriptInterface("J8Bridge");
        assertEquals(6, router.handlers.size());
        router.postMessage("plain message");
        // The main looper is idled so that any work postMessage posted there runs before the toast
        // is read; a plain-text message ends up shown as a toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("plain message", ShadowToast.getTextOfLatestToast());
    }
}
