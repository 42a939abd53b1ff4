/*
 * Runs the Tumblr OAuth 1.0a sign-in for its activity. onCreate builds the Scribe service from the
 * activity's consumer key, secret and callback URL, then TumblrTask fetches a request token and
 * authorization URL off the main thread and loads that URL into the activity's WebView. When the
 * WebView tries to open the callback URL, the client takes the oauth_verifier from it, and
 * TumblrAccessTask trades the stored request token and that verifier for an access token. On
 * success the token and secret are saved in the activity and it finishes.
 */
package com.alvevo.lib.activity.tumblr;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvevo.lib.base.NewBaseActivityController;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TumblrApi;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

public  class CHHTumblrLoginController<T extends CHHTumblrLoginActivity> extends NewBaseActivityController<T> {

    /**
     * Null until onCreate runs with a live activity; both background tasks call it, so neither
     * task may start before then.
     */
    OAuthService oAuthService;
    /**
     * Written by TumblrTask on a background thread and read when the callback arrives; the
     * exchange only works if this is the same token whose authorization page was loaded.
     */
    private Token requestToken;
    private String authURL;

    public CHHTumblrLoginController(T activity) {
        super(activity);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        T activity = getActivity();
        if (activity != null) {
            oAuthService = new ServiceBuilder()
                    .provider(TumblrApi.class)
                    .apiKey(activity.tumblrConsumerKey)
                    .apiSecret(activity.tumblrConsumerSecret)
                    .callback(activity.tumblrCallbackUrl)
                    .build();
            authenticate();
        }
    }

    private void authenticate() {

        TumblrTask tumblrTask = new TumblrTask();
        tumblrTask.execute();
    }

    protected WebViewClient tumblrWebViewClient = new WebViewClient()
    {
        // Captured once, when the controller's fields are initialised, so every callback below
        // uses that reference rather than fetching the activity again.
        T activity = (T) getActivity();

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            boolean shouldOverride = false;
            if (activity != null) {
                // This is a substring match, so any URL that contains the callback string counts,
                // with or without extra query parameters, e.g. the callback followed by
                // "?oauth_token=a&oauth_verifier=b".
                if (url.contains(activity.tumblrCallbackUrl)) {
                    // Returning true stops the WebView from loading the callback URL itself; every
                    // other URL loads as normal.
                    shouldOverride = true;
                    Uri uri = Uri.parse(url);
                    saveAccessTokenAndFinish(uri);
                }
            }
            return shouldOverride;
        }

        @Override public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            if (activity != null) {
                activity.progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            if (activity != null) {
                activity.progressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    private void saveAccessTokenAndFinish(Uri uri) {

        final T activity = (T) getActivity();
        if (activity != null) {

            String oauthVerifier = uri.getQueryParameter(CHHTumblrLoginActivity.OAUTH_VERIFIER);

            // No verifier means authorisation was not granted, so there is nothing to exchange.
            if (oauthVerifier == null) {
                return;
            }
            Verifier v = new Verifier(oauthVerifier);
            TumblrAccessTask tumblrAccessTask = new TumblrAccessTask(activity, v);
            // Passes the request token stored by TumblrTask, which becomes tokens[0] in the access
            // task.
            tumblrAccessTask.execute(requestToken);
        }
    }

    class TumblrTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {

            try {
                requestToken = oAuthService.getRequestToken();
                authURL = oAuthService.getAuthorizationUrl(requestToken);
            } catch (OAuthException e) {
                // A null result makes onPostExecute skip loading, so the WebView stays empty.
                return null;
            }
            return authURL;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            T activity = (T) getActivity();
            if (activity != null && s != null) {
                activity.tumblrLoginWebView.loadUrl(s);
            }

        }
    }

    class TumblrAccessTask extends AsyncTask<Token, Void, Token> {

        private T activity;
        private Verifier verifier;

        public TumblrAccessTask(T activity, Verifier verifier) {
            this.activity = activity;
            this.verifier = verifier;
        }

        @Override
        protected Token doInBackground(Token... tokens) {

            Token myToken = tokens[0];
            Token accessToken;
            try {
                accessToken = oAuthService.getAccessToken(myToken, verifier);
            } catch (OAuthException e) {
                // A null token makes onPostExecute do nothing, leaving the activity open with no
                // result set.
                accessToken = null;
            }
            return accessToken;
        }

        @Override
        protected void onPostExecute(Token s) {
            super.onPostExecute(s);

            if (s != null) {
                // Both values must be saved before finish, because the activity's finish reads
                // them back from preferences to build the RESULT_OK intent.
                activity.saveAccessToken(s.getToken());
                activity.saveAccessSecret(s.getSecret());
                activity.finish();
            }
        }
    }
}
