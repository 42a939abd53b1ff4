/*
 * Assorted helpers: tagged logging, playback progress as a percentage, splitting a seconds value
 * into minutes and seconds, and converting a boolean to a flag.
 */
package com.selvilio.mobile.util;

import android.util.Log;

import java.math.BigDecimal;

public class Util {

    public final static String TAG = "FOTOKU";

    public static void log(String message) {
        Log.i(TAG, "=>" + message);
    }

    /**
     * Function to get Progress percentage
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;
        // Both durations are truncated to whole seconds first: 45,500 ms of 180,000 ms becomes 45
        // of 180 and returns 25.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);
        // calculating percentage
        percentage = (((double) currentSeconds / totalSeconds) * 100);
        // return percentage
        return percentage.intValue();
    }

    /**
     * Input 3725 gives hours 1 and returns {2, 5}. Hours are computed but not returned, so the
     * minutes are those within the hour.
     */
    public static int[] splitToComponentTimes(BigDecimal biggy)
    {
        long longVal = biggy.longValue();
        int hours = (int) longVal / 3600;
        int remainder = (int) longVal - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;

        int[] ints = {mins, secs};
        return ints;
    }

    public static String changeBooleanToString(Boolean boolValue) {
        String result = "0";
        // A null argument throws on unboxing.
        if (boolValue) {
            result = "1";
        }

        return result;
    }

}
