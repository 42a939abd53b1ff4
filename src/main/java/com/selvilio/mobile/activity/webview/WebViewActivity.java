/*
 * Shows one of two fixed web pages, chosen by an HtmlFile sent in the starting intent, and reports
 * the screen to Analytics. onCreate reads the choice, sets the layout, injects the views and then
 * starts loading the page. A WebViewClient calls back into three private methods that switch
 * visibility between the web view, a progress bar and an empty view. htmlFile is shared state: the
 * action bar title, the screen name sent on each resume and the URL all switch on it.
 */
package com.selvilio.mobile.activity.webview;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selvilio.mobile.R;
import com.selvilio.mobile.base.BaseWithSwipeBackActionBarActivity;
import com.selvilio.mobile.context.SelvilioApplication;

public class WebViewActivity extends BaseWithSwipeBackActionBarActivity {
    /**
     * Selects which page is shown; it arrives as the Serializable extra "extra-html-type".
     */
    public enum HtmlFile {
        /**
         * Privacy Policy
         */
        PP,

        /**
         * Terms Of Use
         */
        ToU
    }

    /**
     * ToU gives the terms title; PP and any other value give the privacy policy title.
     */
    @Override
    protected String generateTitleActionBar() {
        switch (htmlFile) {
            case ToU:
                return getString(R.string.rd_title_actionbar_term);
            case PP:
            default:
                return getString(R.string.rd_title_actionbar_privacypolicy);
        }
    }

    /**
     * The three view fields stay null until ButterKnife.inject runs in onCreate.
     */
    @InjectView(R.id.web_view)
    WebView webView;
    @InjectView(R.id.progress_bar_web_view)
    ProgressBar progressBarWebView;
    @InjectView(R.id.empty_web_view)
    RelativeLayout emptyWebView;
    private Tracker tracker;
    private HtmlFile htmlFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, ahead of every other step, because the title, onResume and
        // initView all switch on htmlFile. The intent must carry extras. A null value here makes
        // any switch on htmlFile throw NullPointerException.
        this.htmlFile = (HtmlFile) getIntent().getExtras().getSerializable("extra-html-type");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Takes the application's shared tracker, turns on advertising id collection and sends one
        // app-view hit for each creation of the activity.
        this.tracker = getSelvilioApplication().getTracker();
        tracker.enableAdvertisingIdCollection(true);
        tracker.send(new HitBuilders.AppViewBuilder().build());
        // Must come after setContentView so the ids can be found, and before initView, which uses
        // the injected views.
        ButterKnife.inject(this);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so Analytics sees when this activity starts and
        // stops.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void  onResume()
    {
        super.onResume();
        // Runs on every resume, so each return to the page sends another screen hit. ToU is
        // reported as "Terms and Conditions Screen" and every other value as "Legal Screen".
        switch (htmlFile){
            case ToU:
                sendTracker("Terms and Conditions Screen");
                break;
            default:
                sendTracker("Legal Screen");
                break;
        }
    }

    private void sendTracker(String title) {
        Application application = getApplication();
        // Screen hits are only sent when the application is a SelvilioApplication; otherwise this
        // does nothing.
        if (application instanceof SelvilioApplication) {
            SelvilioApplication selvilioApplication = (SelvilioApplication) application;
            Tracker tracker = selvilioApplication.getTracker();
            // The screen name is set on the shared tracker, so it also stays set for later hits
            // sent through that tracker.
            tracker.setScreenName(title);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Init view: load web view page while showing the progress bar
     */
    protected void initView() {
        String link;
        // ToU loads the terms page; PP and the default case both load the privacy page.
        switch (htmlFile) {
            case ToU:
                link = "http://app.example/terms";
                break;
            case PP:
                link = "http://app.example/privacy";
                break;
            default:
                link = "http://app.example/privacy";
        }
        pageStartToLoad();
        webView.loadUrl(link);
        // A finished page shows the web view; a reported error shows the empty view instead.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageSuccessToLoad();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                pageFailToLoad();
            }
        });
    }

    /**
     * Show progressBar and hide webView
     */
    private void pageStartToLoad() {
        // Only the progress bar stays visible while the page loads.
        webView.setVisibility(View.GONE);
        progressBarWebView.setVisibility(View.VISIBLE);
        emptyWebView.setVisibility(View.GONE);
    }

    /**
     * Hide webView and show progressBar and emptyView
     */
    private void pageFailToLoad() {
        webView.setVisibility(View.GONE);
        progressBarWebView.setVisibility(View.VISIBLE);
        emptyWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Show webView and hide progressBar and hide emptyView
     */
    private void pageSuccessToLoad() {
        webView.setVisibility(View.VISIBLE);
        progressBarWebView.setVisibility(View.GONE);
        emptyWebView.setVisibility(View.GONE);
    }
}
