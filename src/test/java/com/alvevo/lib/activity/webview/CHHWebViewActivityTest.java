/*
 * Checks that the web view screen started with a WebViewItem shows the item's title upper-cased in
 * the action bar, loads its URL with JavaScript enabled, and keeps the page hidden behind the
 * progress bar until its client reports that the page finished. The item travels to the screen
 * inside the intent that startActivity records.
 */
package com.alvevo.lib.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alvevo.lib.entity.WebViewItem;
import com.selvilio.mobile.StandInDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CHHWebViewActivityTest {
    @Before
    public void setUp() {
        StandInDevice.withoutAdsIdService();
    }

    @Test
    public void showsThePageItemAndRevealsItWhenLoaded() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewItem item = new WebViewItem();
        item.setTitle("Terms of use");
        item.setUrl("http://localhost/terms");
        CHHWebViewActivity.startActivity(caller, item);
        // Robolectric only records the started intent, so the test builds the screen from it.
        Intent intent = shadowOf(caller).getNextStartedActivity();

        CHHWebViewActivity screen = Robolectric.buildActivity(CHHWebViewActivity.class, intent).setup().get();

        // The title is upper-cased: "Terms of use" becomes "TERMS OF USE".
        assertEquals("TERMS OF USE", screen.getSupportActionBar().getTitle().toString());
        assertEquals("http://localhost/terms", shadowOf(screen.webView).getLastLoadedUrl());
        assertTrue(screen.webView.getSettings().getJavaScriptEnabled());
        assertEquals(View.VISIBLE, screen.progressBarWebView.getVisibility());
        assertEquals(View.GONE, screen.webView.getVisibility());

        // The test calls the client's onPageFinished itself to mark the load as done, which swaps
        // the progress bar for the page.
        screen.controller.webViewClient.onPageFinished(screen.webView, "http://localhost/terms");
        assertEquals(View.GONE, screen.progressBarWebView.getVisibility());
        assertEquals(View.VISIBLE, screen.webView.getVisibility());
    }
}
