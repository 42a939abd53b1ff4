/*
 * Holds client settings: the dispatch interval, a WWAN flag, an environment name and the base URL
 * chosen from it. setEnvironment maps one of three names to one of three URLs rebuilt by
 * decodeString and otherwise warns and keeps the previous URL. J8Client reads getDispatchInterval
 * once, when it schedules its timer. Defaults are 30000 ms, WWAN allowed, and the same value as
 * prodUrl.
 */
package com.talbedor.sdk.core;

public final class J8ClientConfiguration {
    private static int previousSeed = 0;
    private static int nextSeed = 1;
    private static final byte[] encodedStrings = {65, -79, -71, 42, 2, -3, -11, 1, 17, 12, 0, -4, -54, -11, 0, 53, 1, 17, -72, 60, -5, 15, -60, -10, 59, 6, -64, 50, 15, 0, 3, -68, 12, 0, -4, 3, -57, -11, 0, 59, -5, 15, -60, -10, 59, 6, -64, 50, 15, 0, 3, -68, 37, -11, 12, 3, 0, -13, -2, 17, -84, 66, -1, 18, -14, -32, 41, 8, -13, 9, -3, -1, -1, -8, 9, 6, -31, -3, -6, -44, 83, -14, 15, 0, -11, 5, -7, 12, 0, -4, -54, -11, 0, 51, 3, 15, -19, -51, 60, -5, 15, -60, -10, 59, 6, -64, 50, 15, 0, 3, -68, 3, 15, -19};
    public static final String J8Prod = "prod";
    public static final String J8Dev = "dev";
    public static final String J8Beta = "beta";
    /**
     * prodUrl, betaUrl and devUrl are rebuilt per instance with the same arguments that
     * setEnvironment later uses for baseEnvironmentUrl.
     */
    private final String prodUrl = decodeString((byte) -encodedStrings[76], (byte) encodedStrings[21], (byte) -encodedStrings[1]);
    private final String betaUrl = decodeString((byte) -encodedStrings[76], (byte) -encodedStrings[6], (short) 24);
    private final String devUrl = decodeString((byte) -encodedStrings[76], (byte) encodedStrings[9], (short) 102);
    private boolean transmitOnWWAN = true;
    /**
     * Milliseconds; used as the Timer period. It is stored as given, and zero or less makes
     * Timer.schedule in J8Client's constructor throw IllegalArgumentException.
     */
    private long dispatchInterval = 30000;
    private String baseEnvironmentUrl = decodeString((byte) -encodedStrings[76], (byte) encodedStrings[21], (byte) -encodedStrings[1]);
    /**
     * Null until setEnvironment runs; it keeps whatever name was passed, even one that matched no
     * case.
     */
    private String environment;

    // Rebuilds a string from the encoded table: each character is the previous one plus a stored delta.
    private static String decodeString(short startOffset, short lengthOffset, short tableOffset) {
        byte[] table = encodedStrings;
        // The output holds 36 - lengthOffset bytes; the first character is startOffset + 73, and
        // deltas are read from index 111 - tableOffset upward with no extra adjustment.
        byte[] decoded = new byte[(36 - lengthOffset)];
        int position = 0;
        int value = startOffset + 73;
        int tableIndex = 111 - tableOffset;
        while (true) {
            int nextPosition = position + 1;
            decoded[position] = (byte) value;
            if (nextPosition == decoded.length) {
                return new String(decoded, 0).intern();
            }
            value += table[tableIndex];
            tableIndex++;
            nextSeed = (previousSeed + 53) % 128;
            position = nextPosition;
        }
    }

    public final String getBaseEnvironmentURL() {
        return this.baseEnvironmentUrl;
    }

    public final String getEnvironment() {
        return this.environment;
    }

    public final void setDispatchInterval(long dispatchInterval) {
        this.dispatchInterval = dispatchInterval;
    }

    public final void setEnvironment(String environment) {
        // Stored before matching, so a null name is stored and then hashCode throws
        // NullPointerException.
        this.environment = environment;
        int environmentIndex = -1;
        // Case labels are String.hashCode values; 99349, 3020272 and 3449687 are the hash codes of
        // J8Dev, J8Beta and J8Prod, and equals still confirms the match after a hash hit.
        switch (environment.hashCode()) {
            case 99349:
                if (environment.equals(decodeString((short) 27, (short) 33, (short) 104))) {
                    environmentIndex = 1;
                    break;
                }
                break;
            case 3020272:
                if (environment.equals(decodeString((short) 25, (byte) -encodedStrings[65], (byte) encodedStrings[10]))) {
                    environmentIndex = 0;
                    break;
                }
                break;
            case 3449687:
                byte b = (byte) -encodedStrings[65];
                if (environment.equals(decodeString((short) 39, b, (byte) (b | 75)))) {
                    environmentIndex = 2;
                    break;
                }
                break;
            default:
                environmentIndex = -1;
                break;
        }
        switch (environmentIndex) {
            // Indexes 0, 1 and 2 rebuild the same values as betaUrl, devUrl and prodUrl
            // respectively.
            case 0:
                this.baseEnvironmentUrl = decodeString((byte) -encodedStrings[76], (byte) -encodedStrings[6], (short) 24);
                return;
            case 1:
                this.baseEnvironmentUrl = decodeString((byte) -encodedStrings[76], (byte) encodedStrings[9], (short) 102);
                return;
            case 2:
                this.baseEnvironmentUrl = decodeString((byte) -encodedStrings[76], (byte) encodedStrings[21], (byte) -encodedStrings[1]);
                return;
            default:
                byte b = encodedStrings[10];
                // Level 2 is J8LogLevelWarning; baseEnvironmentUrl keeps its previous value.
                J8Logger.log(decodeString((byte) b, (byte) b, (byte) encodedStrings[24]), 2);
                return;
        }
    }

    public final void setTransmitOnWWAN(boolean transmitOnWWAN) {
        this.transmitOnWWAN = transmitOnWWAN;
    }

    final long getDispatchInterval() {
        return this.dispatchInterval;
    }

    final boolean isTransmitOnWWAN() {
        return this.transmitOnWWAN;
    }
}
