/*
 * Runs the whole sign-in off the main thread in doInBackground and returns the token, or null on
 * any failure. onPostExecute then broadcasts the token on the main thread.
 */
package com.alvevo.lib.twitter;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Signs in to Twitter with OAuth 1.0a through scribe: a request token, the authorization page,
 * whose redirect to the callback URL carries the verifier, then the access token, which is
 * broadcast to the {@link TwitterBroadcastReceiver}s that are connected. A failed step broadcasts
 * nothing. The authorization page is opened without a user in front of it, so only a sign-in
 * service that approves at once (the stand-in) gets this far.
 */
public class TwitterAuthenticateTask extends AsyncTask<Void, Void, TwitterToken> {

    private final Activity activity;
    private final TwitterConsumer consumer;

    public TwitterAuthenticateTask(Activity activity, TwitterConsumer consumer) {
        this.activity = activity;
        this.consumer = consumer;
    }

    @Override
    protected TwitterToken doInBackground(Void... voids) {
        try {
            OAuthService service = consumer.createService();
            Token requestToken = service.getRequestToken();
            HttpURLConnection connection = (HttpURLConnection) new URL(service.getAuthorizationUrl(requestToken)).openConnection();
            // Without this, the connection would follow the redirect to the callback URL. The
            // verifier is read from the redirect's Location header instead.
            connection.setInstanceFollowRedirects(false);
            // getHeaderField opens the connection and sends the request. A response that is not a
            // redirect has no Location header, which ends in null.
            String callback = connection.getHeaderField("Location");
            connection.disconnect();
            // Example: a Location of callback?oauth_token=a&oauth_verifier=b yields "b"; a URL
            // without that parameter yields null and stops the sign-in.
            String verifier = callback == null ? null : Uri.parse(callback).getQueryParameter("oauth_verifier");
            if (verifier == null) {
                return null;
            }
            Token accessToken = service.getAccessToken(requestToken, new Verifier(verifier));
            return new TwitterToken(accessToken.getToken(), accessToken.getSecret());
        } catch (Exception e) {
            // Every failure, whether network or OAuth, becomes null and is only logged.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(TwitterToken token) {
        // Sent through LocalBroadcastManager, so only receivers in this process that have called
        // connect() get it.
        if (token != null) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(TwitterBroadcastReceiver.toIntent(token));
        }
    }
}
