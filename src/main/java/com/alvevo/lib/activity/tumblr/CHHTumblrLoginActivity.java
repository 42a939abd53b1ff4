package com.alvevo.lib.activity.tumblr;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alvevo.lib.R;
import com.alvevo.lib.base.BaseSwipeBackActivity;

/**
 * Displays the authentication and authorisation web view and handles obtaining the OAuth 1.0a required tokens & secrets
 * <ul>
 * <li>Stores consumer key, consumer secret and callback URL</li>
 * <li>Loads the authentication and authorisation web view with the authorisation URL</li>
 * <li>Intercepts load URL events, and looks for the callback URL request. If detected:
 * <ul>
 * <li>Extracts the oauth_verifier from the response</li>
 * <li>Uses the token, secret and verifier details to obtain an access token and secret as per the OAuth 1.0 process</li>
 * <li>Stores the access token and secret, and finishes with them as the result</li>
 * </ul>
 * </li></ul>
 */
public class CHHTumblrLoginActivity extends BaseSwipeBackActivity<CHHTumblrLoginController>
{
    /**
     * Tag for log output; nothing in this class reads it.
     */
    private static final String TAG = "TumblrLogin";

    public static final String OAUTH_VERIFIER = "oauth_verifier";
    public static final String PREF_ACCESS_TOKEN = "access_token";
    public static final String PREF_ACCESS_SECRET = "access_secret";
    public static final String PREFERENCE_NAME = "tumblr_oauth";
    public static final String EXTRA_ACCESS_TOKEN = "extra-access-token";
    public static final String EXTRA_ACCESS_SECRET = "extra-access-secret";

    ProgressBar progressBar;
    WebView tumblrLoginWebView;

    String tumblrConsumerKey;
    String tumblrConsumerSecret;
    String tumblrCallbackUrl;
    private SharedPreferences prefs;

    /**
     * Starts the login for a result, so the caller gets RESULT_OK with EXTRA_ACCESS_TOKEN and
     * EXTRA_ACCESS_SECRET in onActivityResult when both values are stored.
     */
    public static void startActivity(Activity activity, int requestCode)
    {
        Intent intent = new Intent(activity, CHHTumblrLoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override protected String generateActionBarTitle()
    {
        return getString(R.string.title_tumblr_login);
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A stored access token means the user already logged in, so the activity closes at once
        // and returns the stored token and secret. finish() does not stop onCreate, so the layout
        // and web view setup below still run.
        if (isConnected())
        {
            finish();
        }

        setContentView(R.layout.activity_tumblr_login);
        // Same preference file that isConnected, the getters and the savers open; all keys live in
        // PREFERENCE_NAME.
        prefs = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);

        // The consumer key, secret and callback URL must be set before the controller's onCreate
        // reads them to build the OAuth service.
        tumblrConsumerKey = getResources().getString(R.string.tumblr_customer_key_lib);
        tumblrConsumerSecret = getResources().getString(R.string.tumblr_customer_secret_lib);
        tumblrCallbackUrl = getResources().getString(R.string.tumblr_callback_url_lib);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        tumblrLoginWebView = (WebView) findViewById(R.id.webview_tumblr_login);
        // The Tumblr authorisation page is loaded with JavaScript on.
        tumblrLoginWebView.getSettings().setJavaScriptEnabled(true);
        CHHTumblrLoginController controller = getController();
        // The controller's client watches for the callback URL and toggles the progress bar.
        tumblrLoginWebView.setWebViewClient(controller.tumblrWebViewClient);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Leaves through finish(), so a stored token and secret are still returned as the
                // result.
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Check if the login credentials have already been captured
     * @return True if they are in the preference store
     */
    private boolean isConnected()
    {
        SharedPreferences prefs = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
        String accessToken = prefs.getString(PREF_ACCESS_TOKEN, null);
        // Only the token is checked; a stored token with no secret still counts as connected, but
        // finish() then sets no result.
        return accessToken != null;
    }

    /**
     * Saves the access token for this app
     * @param accessToken Access token retrieved after authorization
     */
    protected void saveAccessToken(String accessToken)
    {
        SharedPreferences prefs = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_ACCESS_TOKEN, accessToken);
        // Written asynchronously with apply(); reads through getSharedPreferences in the same
        // process see the new value at once.
        editor.apply();

    }

    /**
     * Return Tumblr access token, or null if it hasn't been stored yet
     * @return Access token
     */
    private String getAccessToken()
    {
        SharedPreferences prefs = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
        return prefs.getString(PREF_ACCESS_TOKEN, null);
    }


    /**
     * Saves the access secret for this app
     * @param accessSecret Access secret retrieved after authorization
     */
    protected void saveAccessSecret(String accessSecret)
    {
        SharedPreferences prefs = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_ACCESS_SECRET, accessSecret);
        // Written synchronously with commit(), so the secret is on disk before the caller goes on
        // to finish().
        editor.commit();
    }

    /**
     * Return Tumblr access secret, or null if it hasn't been stored yet
     * @return Access secret
     */
    private String getAccessSecret()
    {
        SharedPreferences prefs = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
        return prefs.getString(PREF_ACCESS_SECRET, null);
    }

    /**
     * Adds the stored credentials to the result whenever both are present, whatever path led to
     * finishing. If either is missing no result is set and the caller gets the default
     * RESULT_CANCELED.
     */
    @Override public void finish()
    {
        String accessToken = getAccessToken();
        String accessSecret = getAccessSecret();
        if (accessToken != null && accessSecret != null)
        {
            Intent data = new Intent();
            data.putExtra(EXTRA_ACCESS_TOKEN, accessToken);
            data.putExtra(EXTRA_ACCESS_SECRET, accessSecret);
            setResult(Activity.RESULT_OK, data);
        }
        super.finish();
    }
}
