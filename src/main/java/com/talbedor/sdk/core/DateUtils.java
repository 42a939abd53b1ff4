/*
 * Formats dates as text with one pattern rebuilt from the byte table, either in the default time
 * zone or in a fixed zone set before each UTC call. Both formatters are shared statics, so the two
 * public methods are synchronized on the class.
 */
package com.talbedor.sdk.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

final class DateUtils {
    private static final byte[] encodedBytes = {3,-21,84,32,9,9,9,-67,41,9,-23,64,9,-52,54,-36,42,9,-5,60,9,-42,66,9,-60,46,9,9,-35,60,-42,8,-8};
    /**
     * Both formatters get the same decode arguments, so they hold the same pattern and differ only
     * in the time zone that formatUtc sets.
     */
    private static final SimpleDateFormat utcFormat = new SimpleDateFormat(decode((short) -1, (byte) 0, (byte) 0).intern());
    private static final SimpleDateFormat localFormat = new SimpleDateFormat(decode((short) -1, (byte) 0, (byte) 0).intern());

    // Rebuilds an encoded string from the byte table
    private static String decode(short start, byte lengthSelector, byte valueSelector) {
        // Each character after the first is the previous one plus (table entry - 9). With start -1
        // the reads begin at index 4, and with start 26 they begin at index 31.
        int pos = start + 4;
        int value = 121 - (valueSelector * 36);
        byte[] data = encodedBytes;
        // lengthSelector 0 gives 28 characters and 1 gives 3. For start 26 that means two reads,
        // at indices 31 and 32, the table's last entry.
        byte[] bytes = new byte[28 - (25 * lengthSelector)];
        int last = bytes.length - 1;
        int index = -1;
        for (;;) {
            index++;
            bytes[index] = (byte) value;
            if (index == last) {
                break;
            } else {
                pos++;
                value = value + data[pos] - 9;
            }
        }
        return new String(bytes, 0);
    }

    public static synchronized String formatLocal(Date date) {
        return localFormat.format(date);
    }

    public static synchronized String formatUtc(Date date) {
        // The zone is set again on every call and affects only utcFormat, so formatLocal keeps the
        // default zone.
        utcFormat.setTimeZone(TimeZone.getTimeZone(decode((short) 26, (byte) 1, (byte) 1).intern()));
        return utcFormat.format(date);
    }
}
