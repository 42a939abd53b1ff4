/*
 * Supplies the WebViewClient that CHHWebViewActivity installs, and reports each load outcome back
 * to that activity through the reference held by BaseActivityController. onReceivedError sets
 * loadFailed and shows the failure state. The onPageFinished that follows clears the flag and
 * skips the success call, so each flag covers a single load.
 */
package com.alvevo.lib.activity.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvevo.lib.base.BaseActivityController;

public class CHHWebViewController extends BaseActivityController<CHHWebViewActivity> {

    protected WebViewClient webViewClient = new WebViewClient() {
        private boolean loadFailed;

        @Override
        public void onPageFinished(WebView view, String url) {
            // onPageFinished also fires after an error, so in that case the failure state
            // stays visible.
            if (loadFailed) {
                loadFailed = false;
                return;
            }
            activity.pageSuccessToLoad();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The flag is set before the activity is told, so the onPageFinished that comes later
            // knows to suppress the success state.
            loadFailed = true;
            activity.pageFailToLoad();
        }
    };

    public CHHWebViewController(CHHWebViewActivity webViewActivity) {
        super(webViewActivity);
    }
}
