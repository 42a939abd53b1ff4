/*
 * Checks the app's install flags for system-image membership.
 */
package com.alvevo.lib.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

/**
 * Tells whether this app came with the device's system image (pre-installed).
 */
public class ProductUtil {

    private final Activity activity;

    public ProductUtil(Activity activity) {
        this.activity = activity;
    }

    public boolean hasProductPreInstalled() {
        int flags = activity.getApplicationInfo().flags;
        // FLAG_UPDATED_SYSTEM_APP also counts, so a pre-installed app that has since been updated
        // still reports true.
        return (flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }
}
