/*
 * Shows a web page described by a WebViewItem passed in the launching intent, with a progress bar
 * standing in for the web view until the page reports success. startActivity puts the item into
 * the intent, and onCreate reads it back before any views exist. onCreate then inflates the
 * layout, creates the controller, finds the views, starts the load and styles the action bar. The
 * controller's WebViewClient calls pageSuccessToLoad or pageFailToLoad, which switch the
 * visibility of the two views. initView must run before initWebView, because initWebView and the
 * page-state methods use both views.
 */
package com.alvevo.lib.activity.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alvevo.lib.R;
import com.alvevo.lib.base.BaseSwipeBackActivity;
import com.alvevo.lib.entity.WebViewItem;
import com.alvevo.lib.util.NavigationUtil;

public class CHHWebViewActivity extends BaseSwipeBackActivity {

    public static final String EXTRA_WEBVIEW_ITEM = "web-view-item";

    protected WebView webView;
    protected CHHWebViewController controller;
    protected WebViewItem webViewItem;
    protected ProgressBar progressBarWebView;

    public static void startActivity(Activity activity, WebViewItem webViewItem) {
        Intent intent = new Intent(activity, CHHWebViewActivity.class);
        intent.putExtra(EXTRA_WEBVIEW_ITEM, webViewItem);
        NavigationUtil.transitionRightToLeft(activity, intent);
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_action_bar_lib));
        }
    }

    @Override
    protected String generateActionBarTitle() {
        // Throws if webViewItem or its title is null. toUpperCase uses the device's default
        // locale.
        return webViewItem.getTitle().toUpperCase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The item is read before super.onCreate, so it is already set if the base class uses it
        // while creating the screen, for example through generateActionBarTitle. If the extra is
        // absent, webViewItem stays null on a fresh instance.
        if (getIntent().getExtras().getParcelable(EXTRA_WEBVIEW_ITEM) != null) {
            webViewItem = getIntent().getExtras().getParcelable(EXTRA_WEBVIEW_ITEM);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_lib);
        controller = new CHHWebViewController(this);
        initView();
        initWebView();
        initActionBar();
    }

    protected void initView() {
        webView = (WebView) findViewById(R.id.webview_lib);
        progressBarWebView = (ProgressBar) findViewById(R.id.progress_bar_webview_lib);
    }

    protected void initWebView() {
        // The web view is hidden and the progress bar shown before loading starts. The
        // controller's callbacks later reverse this.
        pageStartToLoad();
        webView.loadUrl(webViewItem.getUrl());
        webView.setWebViewClient(controller.webViewClient);
        // Passing true also removes the cached disk files, not only the in-memory cache.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

    }

    protected void pageStartToLoad() {
        webView.setVisibility(View.GONE);
        progressBarWebView.setVisibility(View.VISIBLE);
    }

    /**
     * A failure uses the same visibility as page start, so a failed page looks the same as one
     * that is still loading.
     */
    protected void pageFailToLoad() {

        webView.setVisibility(View.GONE);
        progressBarWebView.setVisibility(View.VISIBLE);

    }

    protected void pageSuccessToLoad() {
        webView.setVisibility(View.VISIBLE);
        progressBarWebView.setVisibility(View.GONE);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's home/up button closes the screen instead of passing the event to
            // the base class.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
