/*
 * Maps each asset type constant to three values: two strings rebuilt at run time by decodeString
 * from encodedTable, and a localized display name read from string resources. getTypeKey and
 * getTypeAlias each pick three seed bytes per type and hand them to decodeString, which walks the
 * same table to build the text. The seeds come from table entries, negated entries, masks of
 * keyValue, or literals. The static fields branchSeed, encodedTable and keyValue are shared by
 * every call and are never written in this class, so each type always yields the same strings.
 * Values outside the Type set fall to the default branches and give an empty string.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import android.support.v4.app.FragmentActivity;

import com.talbedor.sdk.R;

/**
 * Marketplace asset type
 */
public final class J8MarketplaceAssetType {

    /**
     * The values 101 to 109 form the Type set. A new constant must also go into the IntDef list
     * and into all three switch statements, or it falls to their empty-string defaults.
     */
    public static final int FRAMES = 101;

    public static final int STICKERS = 102;

    public static final int COLLECTIONS = 103;

    public static final int THEMES = 104;

    public static final int JINGLES = 105;

    public static final int QUESTIONS = 106;

    public static final int COMICS = 107;

    public static final int EPISODES = 108;

    public static final int EPISODE_IMAGES = 109;

    /**
     * SOURCE retention keeps the annotation for lint checks on callers only. At run time any int
     * can reach the switches, which is why each switch has a default.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FRAMES, STICKERS, COLLECTIONS, THEMES, JINGLES, QUESTIONS, COMICS, EPISODES, EPISODE_IMAGES})
    public @interface Type {
    }

    /**
     * Read only by the parity tests in decodeString. At 1, both (1+75)%2 and (1+7)%2 are 0, which
     * selects the branch that adds each step and then continues the outer loop.
     */
    private static int branchSeed = 1;

    /**
     * Serves both as the source of seed arguments in the getters and as the per-character steps
     * read by decodeString. Changing any entry changes every string whose seeds or read range
     * touch it.
     */
    private static final byte[] encodedTable = new byte[]{25, 125, -61, 74, 11, -7, 10, -4, -11, 1, -12, -3, 8, -8, 14, 12, -3, 0, -7, -2, 17, -11, 6, -1, 5, 12, -17, 12, -8, 14, 12, -2, -4, -6, 16, -12, -3, 8, -8, -1, 5, -7, 5, -7, 14, 4, -16, 14, 1, -11, 6, -1, 1, -11, -6, 8, -6, 13, -1, 5, -7, 5, -7, 4, -16, 14, 1, -11, 6, -1, 5, 1, -11, -6, 8, -6, 13, 1, 11, -7, 10, -4, -11, 1, -6, 10, 4, -12, 6, -2, 14, 11, -7, 10, -4, -11, 1, 14, 12, -3, 0, -7, -2, 17, -11, 6, -1, 12, -17, 12, -8, 11, -7, 10, -4, -11, 1, -6, 10, 4, -12, 6, -2, 12, -2, -4, -6};

    /**
     * Used only as a mask operand when forming a seed, for example keyValue & 0x1dc in the THEMES
     * key.
     */
    private static int keyValue = 122;

    /**
     * Each case differs only in its three seeds. The byte casts keep every seed in the -128 to 127
     * range before the first one widens to the short parameter.
     */
    static String getTypeKey(@J8MarketplaceAssetType.Type int type) {
        String key;
        switch (type) {
            case FRAMES:
                // Negating a stored entry lets one table value serve as two different seeds.
                key = decodeString((byte) encodedTable[17], (byte) -encodedTable[11], (byte) encodedTable[34]);
                break;
            case STICKERS:
                key = decodeString((byte) -encodedTable[19], (byte) encodedTable[34], (byte) 71);
                break;
            case COLLECTIONS:
                key = decodeString((byte) encodedTable[24], (byte) encodedTable[17], (byte) encodedTable[0]);
                break;
            case THEMES:
                key = decodeString((byte) encodedTable[17], (byte) encodedTable[20], (byte) (keyValue & 0x1dc));
                break;
            case JINGLES:
                key = decodeString((byte) encodedTable[9], (byte) -encodedTable[5], (byte) 65);
                break;
            case QUESTIONS:
                key = decodeString((byte) -encodedTable[11], (byte) encodedTable[14], (byte) (encodedTable[14] | 0x40));
                break;
            case COMICS:
                key = decodeString((byte) encodedTable[17], (byte) encodedTable[17], (byte) encodedTable[17]);
                break;
            case EPISODES:
                key = decodeString((byte) -encodedTable[19], (byte) -encodedTable[19], (byte) (-encodedTable[19] | 0x75));
                break;
            case EPISODE_IMAGES:
                key = decodeString((byte) encodedTable[12], (byte) -encodedTable[19], (byte) encodedTable[15]);
                break;
            default:
                key = "";
        }
        return key;
    }

    /**
     * Decodes an obfuscated string from the encoded table.
     */
    private static String decodeString(short lengthSeed, byte startSeed, byte indexSeed) {
        byte[] inputArray = encodedTable;
        // Output length is lengthSeed + 5, so a lengthSeed of 3 yields 8 characters. At -5 the
        // size is 0 and the first write at index 0 throws, and below -5 the array size is negative
        // and throws NegativeArraySizeException.
        int inputLength = lengthSeed + 5;
        byte[] outputArray = new byte[inputLength];
        // The first character is startSeed + 99. Every later one is the previous value plus the
        // next table entry, and the byte cast on each write wraps sums that leave the byte range.
        int temp = startSeed + 99;
        // outerCounter is incremented before each write, so the first step read is
        // encodedTable[123 - indexSeed]. The seeds must keep every one of the length - 1 reads
        // inside the table, or an ArrayIndexOutOfBoundsException is thrown.
        int outerCounter = 122 - indexSeed;
        int outputIndex = 0;
        outer:
        while (true) {
            outerCounter++;
            int nextIndex = outputIndex + 1;
            outputArray[outputIndex] = (byte) temp;
            // Stops once the array is full. Since nextIndex starts at 1, a length of 1 returns
            // just the start character without reading the table.
            if (nextIndex != inputLength) {
                outputIndex = nextIndex;
                inner:
                while (true) {
                    byte step = inputArray[outerCounter];
                    int innerCounter = 0;
                    int iterationEnabled;
                    // With branchSeed at 1 this test is false, so iterationEnabled becomes 1 and
                    // innerCounter 0, taking case 0, which adds step to temp.
                    if ((branchSeed + 75) % 2 != 0) {
                        iterationEnabled = 0;
                    } else {
                        innerCounter = 0;
                        iterationEnabled = 1;
                    }
                    while (true) {
                        if (iterationEnabled != 0) {
                            switch (innerCounter) {
                                case 0:
                                    temp += step;
                                    break;
                                case 1:
                                    temp += step;
                                    break;
                                default:
                                    iterationEnabled = 0;
                                    continue;
                            }
                            int route = 0;
                            int routeEnabled;
                            // This test is also false for branchSeed 1, so routeEnabled is set,
                            // route becomes 14, and control continues the outer loop, where the
                            // next character is written.
                            if ((branchSeed + 7) % 2 != 0) {
                                route = 27;
                                routeEnabled = 0;
                            } else {
                                routeEnabled = 1;
                            }
                            while (true) {
                                if (routeEnabled != 0) {
                                    route = 14;
                                    routeEnabled = 0;
                                    continue;
                                }
                                switch (route) {
                                    case 14:
                                        continue outer;
                                    case 27: {
                                        outerCounter++;
                                        int followingIndex = outputIndex + 1;
                                        outputArray[outputIndex] = (byte) temp;
                                        if (followingIndex != inputLength) {
                                            outputIndex = followingIndex;
                                            continue inner;
                                        }
                                        break inner;
                                    }
                                    default:
                                        routeEnabled = 1;
                                        continue;
                                }
                            }
                        }
                        innerCounter = 1;
                        iterationEnabled = 1;
                    }
                }
            }
            // String(byte[], int hibyte) with hibyte 0 maps each byte to the char of its unsigned
            // value, so negative bytes become chars 128 to 255. intern returns the canonical
            // instance, so equal results share one String object.
            return new String(outputArray, 0).intern();
        }
    }

    /**
     * typeString is an int Type constant, not text. The strings are built exactly as in
     * getTypeKey, but from a different set of seeds per type.
     */
    static String getTypeAlias(@J8MarketplaceAssetType.Type int typeString) {
        String key;
        switch (typeString) {
            case FRAMES:
                key = decodeString((byte) encodedTable[9], (byte) -encodedTable[11], (byte) (keyValue & 0x1e7));
                break;
            case STICKERS:
                key = decodeString((byte) -encodedTable[11], (byte) encodedTable[34], (byte) (encodedTable[34] | 0x24));
                break;
            case COLLECTIONS:
                key = decodeString((byte) encodedTable[22], (byte) encodedTable[17], (byte) (encodedTable[17] | 0x6c));
                break;
            case THEMES:
                key = decodeString((byte) encodedTable[9], (byte) encodedTable[20], (byte) (encodedTable[20] | 0x60));
                break;
            case JINGLES:
                key = decodeString((byte) -encodedTable[19], (byte) -encodedTable[5], (byte) 84);
                break;
            case QUESTIONS:
                key = decodeString((byte) encodedTable[45], (byte) encodedTable[14], (byte) 60);
                break;
            case COMICS:
                key = decodeString((byte) encodedTable[9], (byte) encodedTable[17], (byte) (encodedTable[17] | 0x5d));
                break;
            case EPISODES:
                key = decodeString((byte) -encodedTable[11], (byte) -encodedTable[19], (byte) (keyValue & 0xa0));
                break;
            case EPISODE_IMAGES:
                // The length seed here is a table entry minus one, computed before the byte cast.
                key = decodeString((byte) (encodedTable[6] - 1), (byte) -encodedTable[19], (byte) 45);
                break;
            default:
                key = "";
        }
        return key;
    }

    /**
     * Unlike the other two getters, this reads localized text from the activity's resources, so
     * known types need a non-null activity. An unknown type returns an empty string without
     * touching the activity.
     */
    static String getTypeName(FragmentActivity activity, @J8MarketplaceAssetType.Type int type) {
        String name;
        switch (type) {
            case FRAMES:
                name = activity.getString(R.string.jet_8_asset_type_frames);
                break;
            case STICKERS:
                name = activity.getString(R.string.jet_8_asset_type_stickers);
                break;
            case COLLECTIONS:
                name = activity.getString(R.string.jet_8_asset_type_collections);
                break;
            case THEMES:
                name = activity.getString(R.string.jet_8_asset_type_themes);
                break;
            case JINGLES:
                name = activity.getString(R.string.jet_8_asset_type_jingles);
                break;
            case QUESTIONS:
                name = activity.getString(R.string.jet_8_asset_type_questions);
                break;
            case COMICS:
                name = activity.getString(R.string.jet_8_asset_type_comics);
                break;
            case EPISODES:
                name = activity.getString(R.string.jet_8_asset_type_episodes);
                break;
            case EPISODE_IMAGES:
                name = activity.getString(R.string.jet_8_asset_type_episodeimages);
                break;
            default:
                name = "";
        }
        return name;
    }
}
