/*
 * Stand-in for Fabric, the host of the crash reporting kits, which cannot be had here. It keeps
 * the kits it is started with and does nothing else.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric instance;
    private final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    /**
     * Context is ignored and no kit starts, unlike Fabric, which initializes them.
     */
    public static synchronized Fabric with(Context context, Object... kits) {
        if (instance == null) {
            instance = new Fabric(kits);
        }
        return instance;
    }
}
