/*
 * Answers two questions for uploading: may the active network be used, and did a JSON POST get
 * accepted. Both report failure as false rather than by throwing, and postJson turns every
 * IOException into false.
 */
package com.talbedor.sdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Network checks and the JSON POST used by EventDispatcher to upload stored events.
 */
final class NetworkHelper {

    /**
     * True when a network is connected; a mobile (WWAN) network counts only while the
     * configuration allows transmitting on it.
     */
    static boolean isNetworkAvailable(Context context, J8ClientConfiguration configuration) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts the same as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        // Wi-Fi and every other non-mobile type pass whenever connected. A connected TYPE_MOBILE
        // network passes only when isTransmitOnWWAN is true.
        return info.getType() != ConnectivityManager.TYPE_MOBILE || configuration.isTransmitOnWWAN();
    }

    /**
     * Posts the object as the request body; true only on a 2xx answer, false on any other answer
     * or an I/O error.
     */
    static boolean postJson(String url, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            // The body is the object's JSON text as UTF-8 bytes, matching the charset named in the
            // Content-Type header.
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // getResponseCode sends the request and waits for the status. For example, 204 returns
            // true, while 304 or 500 return false.
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (IOException e) {
            // MalformedURLException is an IOException, so a bad URL also yields false.
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
