/*
 * Shared constants: a log tag and the Play Store device link prefix.
 */
package com.alvevo.lib.updatechecker.data;

public class Constants {

    public static final String LOG_TAG = "UpdateChecker";

    // store
    public static final String ROOT_PLAY_STORE_DEVICE = "market://details?id=";
}
