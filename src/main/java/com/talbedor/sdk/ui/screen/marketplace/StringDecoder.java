/*
 * Gives the name for view types 301 and 302 and an empty string for every other type. Each name is
 * built by decodeString from values taken out of encodedKey and is interned before it is returned.
 */
package com.talbedor.sdk.ui.screen.marketplace;

final class StringDecoder {
    // Rebuilds an obfuscated string by walking the key table from a running start value.
    private static String decodeString(byte initialOffset, byte keyIndex, int pad) {
        byte[] key = encodedKey;
        // Each unit of pad removes two characters, so a pad of 1 gives six characters and a pad of
        // 4 or more makes an empty or negative-length array that throws.
        int outLength = 8 - pad * 2;
        byte[] out = new byte[outLength];

        int runningValue = keyIndex * 13 + 102;
        int keyStart = initialOffset * 5 + 4;

        int i = 0;
        while (true) {
            int next = i + 1;
            out[i] = (byte) runningValue;
            if (next == outLength) {
                return new String(out, 0);
            }
            // Each next character is the previous value plus the next key byte plus 2, stored as
            // its low 8 bits, starting at index initialOffset * 5 + 4.
            runningValue = key[keyStart] + runningValue + 2;
            keyStart++;
            i = next;
        }
    }

    static String lookupForType(@J8MarketplaceViewType.Type int type) {
        switch (type) {
            case 301:
                byte v1 = (byte) (-encodedKey[12]);
                byte v2 = (byte) (v1 - 1);
                return decodeString(v1, v2, v2).intern();
            case 302:
                byte v3 = (byte) (encodedKey[12] + 1);
                byte v4 = (byte) (-encodedKey[12]);
                return decodeString(v3, v4, v4).intern();
        }
        // Types other than 301 and 302 get an empty string.
        return "";
    }

    private static final byte[] encodedKey = {
            43, -87, 99, -76, -16, -6, 15, -17, 3, -3, -6, 17, -1, -5, -15, -3
    };
}
