/*
 * Reports whether the device has an active network that is connected.
 */
package com.alvevo.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnectionUtil {

    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives null, which reads as not connected; a network that is still
        // connecting also reads as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
