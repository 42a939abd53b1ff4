/*
 * Carries a token from the sign-in task to a listener through an in-process broadcast. toIntent
 * packs the token and secret into extras under ACTION_TOKEN. connect registers this receiver for
 * that action and disconnect removes it, so a token broadcast while disconnected is lost.
 */
package com.alvevo.lib.twitter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Hands the token of a {@link TwitterAuthenticateTask} to its listener while connected.
 */
public class TwitterBroadcastReceiver extends BroadcastReceiver {

    /**
     * Shared by toIntent and the filter in connect; both must use the same action for the token to
     * arrive.
     */
    static final String ACTION_TOKEN = "com.alvevo.lib.twitter.TOKEN";
    private static final String EXTRA_TOKEN = "token";
    private static final String EXTRA_SECRET = "secret";

    private final Activity activity;
    private final TwitterBroadcastListener listener;

    public TwitterBroadcastReceiver(Activity activity, TwitterBroadcastListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    static Intent toIntent(TwitterToken token) {
        return new Intent(ACTION_TOKEN).putExtra(EXTRA_TOKEN, token.getToken()).putExtra(EXTRA_SECRET, token.getSecret());
    }

    public void connect() {
        LocalBroadcastManager.getInstance(activity).registerReceiver(this, new IntentFilter(ACTION_TOKEN));
    }

    public void disconnect() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Rebuilds the token from the two extras. A missing extra gives null for that part.
        listener.onSuccessGetToken(new TwitterToken(intent.getStringExtra(EXTRA_TOKEN), intent.getStringExtra(EXTRA_SECRET)));
    }

    public interface TwitterBroadcastListener {
        void onSuccessGetToken(TwitterToken token);
    }
}
