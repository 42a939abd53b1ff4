/*
 * Defines the filter type constants and turns each one into a key string with decodeString. That
 * method builds the text from encodedTable by repeated subtraction, starting from a seed-derived
 * byte. getFilterKey supplies three seeds per filter, and unknown values give an empty string.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class J8MarketplaceFilterType {

    public static final int PHOTO = 301;

    public static final int VIDEO = 302;

    public static final int CHAT = 303;

    public static final int ANIMATED = 304;

    public static final int SQUARE = 305;

    public static final int STATIC = 306;

    public static final int SCHEDULED = 307;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PHOTO, VIDEO, CHAT, ANIMATED, SQUARE, STATIC, SCHEDULED})
    public @interface Type {
    }

    private static final byte[] encodedTable = new byte[]{114, 37, 39, 85, -13, 5, -4, 12, -19, 15, 1, 8, -7, -5, 5, -5, 7, -19, -1, 19, -19, 11, 6, 2, -4, 20, -17, 13, 16, -5, 3, 1, -17, 9, 7, 1, 13, 5, -1, -10};

    private static int keyValue = 233;

    static String getFilterKey(@J8MarketplaceFilterType.Type int filter) {
        String filterType;
        switch (filter) {
            case PHOTO:
                // PHOTO is the only case whose first seed is a literal. The other cases derive
                // that seed from a table entry or from keyValue.
                filterType = decodeString((short) 25, (byte) -encodedTable[6], (byte) encodedTable[22]);
                break;
            case VIDEO:
                filterType = decodeString((byte) (encodedTable[10] - 1), (byte) (-encodedTable[6]), (byte) (-encodedTable[6] - 4));
                break;
            case CHAT:
                filterType = decodeString((byte) (encodedTable[25] + 1), (byte) encodedTable[5], (byte) encodedTable[19]);
                break;
            case ANIMATED:
                filterType = decodeString((byte) (keyValue & 0x30), (byte) encodedTable[10], (byte) (encodedTable[10] | 0x14));
                break;
            case SQUARE:
                filterType = decodeString((byte) encodedTable[27], (byte) encodedTable[30], (byte) encodedTable[30]);
                break;
            case STATIC:
                filterType = decodeString((byte) (encodedTable[19] - 1), (byte) encodedTable[30], (byte) encodedTable[30]);
                break;
            case SCHEDULED:
                filterType = decodeString((byte) encodedTable[11], (byte) (encodedTable[10] - 1), (byte) encodedTable[30]);
                break;
            default:
                filterType = "";
        }
        return filterType;
    }

    /**
     * Decodes an obfuscated string from the encoded table.
     */
    private static String decodeString(short indexSeed, byte lengthSeed, short startSeed) {
        int size = 9 - lengthSeed;
        byte[] bytes = new byte[size];
        byte[] table = encodedTable;
        // Each later byte is the previous one minus the next table entry, wrapping within byte
        // range. Only size - 1 entries are read, and they must all lie inside the table.
        byte temp = (byte) (118 - startSeed);
        int outerCounter = 36 - indexSeed;
        int counter = 0;
        while (true) {
            bytes[counter] = temp;
            // The check comes after the write, so a size of 0 fails at bytes[0] and a size of 1
            // returns the start byte alone.
            if (counter == bytes.length - 1) {
                break;
            }
            temp -= table[outerCounter];
            counter++;
            outerCounter++;
        }
        return new String(bytes, 0).intern();
    }
}
