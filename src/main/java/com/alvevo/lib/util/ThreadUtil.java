/*
 * Reports whether the caller runs on the main looper's thread.
 */
package com.alvevo.lib.util;

import android.os.Looper;

public class ThreadUtil {

    public static boolean isOnUiThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
