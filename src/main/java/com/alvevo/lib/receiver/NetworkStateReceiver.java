/*
 * Base broadcast receiver that checks current connectivity on each broadcast and calls the
 * subclass only while a connection is up.
 */
package com.alvevo.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvevo.lib.util.InternetConnectionUtil;

/**
 * Receives connectivity changes and reports only the change to connected.
 */
public abstract class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checks the state at this moment instead of reading the intent, so a broadcast while
        // offline is dropped and each broadcast while connected calls through.
        if (InternetConnectionUtil.isConnectionAvailable(context)) {
            onInternetConnected(context, intent);
        }
    }

    protected abstract void onInternetConnected(Context context, Intent intent);
}
