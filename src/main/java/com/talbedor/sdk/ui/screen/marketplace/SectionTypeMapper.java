/*
 * Turns a section identifier into a section code from 201 to 205. It compares the identifier
 * case-insensitively against five names built by decodeString from the byte table, in a fixed
 * order. The first match wins, and a null or unmatched identifier gives -1, since
 * equalsIgnoreCase(null) is false. The sectionA and sectionB updates do not affect the returned
 * code.
 */
package com.talbedor.sdk.ui.screen.marketplace;

final class SectionTypeMapper {

    @J8MarketplaceSectionType.Type
    public static int sectionCodeFor(String sectionIdentifier) {
        byte b = encodedData[12];
        if (decodeString(b, (byte) (b + 5), encodedData[20]).equalsIgnoreCase(sectionIdentifier)) {
            return 201;
        }
        if (decodeString(encodedData[4], encodedData[12], -encodedData[28]).equalsIgnoreCase(sectionIdentifier)) {
            sectionB = (sectionA + 67) % 128;
            return 202;
        }
        byte b1 = encodedData[4];
        if (decodeString(b1, b1, encodedData[12]).equalsIgnoreCase(sectionIdentifier)) {
            return 203;
        }
        if (decodeString(encodedData[1], encodedData[20], encodedData[23]).equalsIgnoreCase(sectionIdentifier)) {
            sectionA = (sectionB + 115) % 128;
            return 204;
        }
        byte b2 = encodedData[25];
        if (decodeString(b2, (byte) (b2 + 4), 22).equalsIgnoreCase(sectionIdentifier)) {
            sectionA = (sectionB + 45) % 128;
            return 205;
        }
        // -1 is returned when none of the five names matched.
        return -1;
    }

    // Rebuilds an obfuscated section name by subtracting successive key bytes from a start value.
    private static String decodeString(short base, byte shortening, int keyStart) {
        // A shortening of 2 gives an eight-character name. A shortening of 10 gives an empty array
        // and throws on the first store, and anything above 10 throws NegativeArraySizeException.
        int length = 10 - shortening;
        byte[] key = encodedData;
        byte[] out = new byte[length];
        // Key bytes are read from keyStart + 4 onward, one per character after the first.
        int keyPosition = keyStart + 4;
        int value = base + 65;
        int i = 0;
        while (true) {
            int next = i + 1;
            out[i] = (byte) value;
            if (next == length) {
                // The zero high byte maps each byte to the char of the same value, and intern
                // makes equal names share one instance.
                return new String(out, 0).intern();
            }
            value -= key[keyPosition];
            keyPosition++;
            i = next;
        }
    }

    private static int sectionA = 0;
    private static int sectionB = 1;
    private static final byte[] encodedData = {
            62, 19, -116, -93, 2, -19, 15, -2, -8, -3, -7, -18, 0, 14, -15, 19, -6, -12, 3, 0,
            7, 2, -17, 11, -6, 1, -16, 17, -13, 10
    };

}
