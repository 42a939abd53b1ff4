/*
 * Stand-in for Google Cloud Messaging, the push service, which cannot be had here. register gives
 * a registration token of its own making, kept for the app, and getMessageType reads the type
 * that a push intent carries, as the service's intents do. deliver hands a message to the app as
 * the service does on the device: the RECEIVE broadcast to the app's package with the message's data.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    private static final String PREFS = "gcm_stand_in";
    private static GoogleCloudMessaging instance;
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GoogleCloudMessaging(context);
        }
        return instance;
    }

    /** Gives the token of this app for the sender, the same one on every call, from any thread. */
    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        String key = "token_" + senderIds[0];
        String token = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, token).commit();
        }
        return token;
    }

    /** A message for the app: its data, and "message_type" for a send error or deleted messages. */
    public static void deliver(Context context, Bundle data) {
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtras(data), "com.google.android.c2dm.permission.SEND");
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
