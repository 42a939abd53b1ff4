/*
 * Does no work of its own, so the receiver returns at once and the wake lock keeps the device
 * awake until the service finishes.
 */
package com.selvilio.mobile.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the push intents and hands each to GcmIntentService under a wake lock, which the service
 * releases through completeWakefulIntent when it is done.
 */
public class GcmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Pointing the intent at an explicit component in this package sends it only to this app's
        // GcmIntentService.
        ComponentName service = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        startWakefulService(context, intent.setComponent(service));
        // Marks the broadcast as handled for its sender.
        setResultCode(Activity.RESULT_OK);
    }
}
