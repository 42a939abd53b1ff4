/*
 * Writes messages to the Android log under a tag rebuilt by decodeTag, filtered by one
 * process-wide level. A message passes only when its level is at most logLevel, which starts at 1,
 * so only errors appear until setLogLevel raises it.
 */
package com.talbedor.sdk.core;

import android.util.Log;

public final class J8Logger {
    public static final int J8LogLevelNone = 0;
    public static final int J8LogLevelError = 1;
    public static final int J8LogLevelWarning = 2;
    public static final int J8LogLevelInfo = 3;
    public static final int J8LogLevelVerbose = 4;
    private static final byte[] encodedTag = {57, -85, -66, 111, 43, 31, -44};
    private static int logLevel = 1;

    /**
     * Synchronized on the class. With logLevel 2, levels 1 and 2 are written and 3 is dropped; a
     * level of 0, or above 4, passes the check when logLevel allows it but matches no case, so
     * nothing is written.
     */
    public static synchronized void log(String message, int level) {
        if (logLevel >= level) {
            switch (level) {
                case 1:
                    Log.e(decodeTag((short) -1).intern(), message);
                    break;
                case 2:
                    Log.w(decodeTag((short) -1).intern(), message);
                    break;
                case 3:
                    Log.i(decodeTag((short) -1).intern(), message);
                    break;
                case 4:
                    Log.v(decodeTag((short) -1).intern(), message);
                    break;
            }
        }
    }

    // Rebuilds the four-character log tag from the encoded table.
    private  static String decodeTag(short offset) {
        // With the only argument used, -1, tableIndex starts at 3 and the first delta is read from
        // index 4.
        int tableIndex = offset + 3 + 1;
        byte[] table = encodedTag;
        byte[] decoded = new byte[4];
        int value = 74;
        int position = 0;
        while (true) {
            int nextIndex = tableIndex + 1;
            decoded[position] = (byte) value;
            if (position == decoded.length - 1) {
                return new String(decoded, 0);
            }
            // Each next character is the previous one plus the table entry minus 16, starting from
            // 74; the tag is rebuilt on every log call.
            value = ((value + table[nextIndex]) - 16);
            position++;
            tableIndex = nextIndex;
        }
    }

    /*
    * This methods allows the user to the set the log level.
    * Use 0 for no logging
    * 1 for error logging
    * 2 for warning logging
    * 3 for info logging
    * 4 for verbose logging
    */
    static public void setLogLevel(int level)
    {
        // No range check: a negative level silences everything, and any level above 4 behaves like
        // 4.
        logLevel = level;
    }

}
