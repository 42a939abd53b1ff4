/*
 * Keeps marketplace JSON responses in a private SharedPreferences file, with one text entry and
 * one save-time entry for each response type from 111 to 114. The constructor clears the file when
 * a stored asset type or a stored availability list exists and differs from the one passed in.
 * save writes a response together with the current time, isFresh compares that time with now, and
 * load parses the text only when isFresh allows it. Every preference name is built by decodeString
 * from the shared byte table, and the same arguments must be used wherever one entry is read or
 * written.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

final class MarketplaceCache {
    /**
     * Opened once in the constructor and shared by save, isFresh and load.
     */
    private final SharedPreferences prefs;
    private static int sequenceA = 0;
    private static int sequenceB = 1;
    /**
     * Never reassigned in the code shown, yet it is part of the name arguments for types 113 and
     * 114, so changing it moves those entries to other names.
     */
    private static int keyOffset = 104;

    // Decodes an obfuscated preference name or key from the data table.
    private static String decodeString(int originalOffset, int subOffset, int baseValue) {
        byte[] data = encodedData;
        // The start index counts down from 186. The loop reads data[offset + 1] through
        // data[offset + length - 1], so those indexes must lie inside encodedData or an
        // ArrayIndexOutOfBoundsException is thrown.
        int offset = 186 - originalOffset;
        // The seven added ones give a length of subOffset + 7, so a subOffset of 3 yields an
        // eight-character name.
        int length = subOffset + 1 + 1 + 1 + 1 + 1 + 1 + 1;
        byte[] result = new byte[length];
        int resultIndex = 0;
        // The first byte is baseValue + 65 and uses no table entry. Each later byte is the
        // previous byte plus the next table byte, and the sum is cut to 8 bits when it is stored.
        int value = baseValue + 65;
        while (true) {
            result[resultIndex] = (byte) value;
            if (++resultIndex == length)
                break;
            value += data[offset + resultIndex];
        }
        // With a high byte of zero, each byte becomes the char of the same value from 0 to 255.
        // intern makes equal names share one instance.
        return new String(result, 0).intern();
    }

    MarketplaceCache(Context context, @J8MarketplaceAssetType.Type int type, @J8MarketplaceFilterType.Type int[] availabilityArray) {
        prefs = context.getSharedPreferences(MarketplaceCache.decodeString(133 + 13, encodedData[45], encodedData[55]), Context.MODE_PRIVATE);
        // -1 stands for "no stored type". contains is also checked, so the type is compared only
        // when the entry exists.
        int i = prefs.getInt(MarketplaceCache.decodeString(encodedData[131], encodedData[4], encodedData[38]), -1);
        if (prefs.contains(MarketplaceCache.decodeString(encodedData[131], encodedData[4], encodedData[38]))) {
            // When the entry is missing nothing is written here. A mismatch replaces the whole
            // file with just the current type.
            if (i != -1 && i != type) {
                SharedPreferences.Editor edit = prefs.edit();
                // Within one editor, clear takes effect before the puts whatever order they were
                // called in, so the new type survives this clear.
                edit.clear();
                edit.putInt(MarketplaceCache.decodeString(encodedData[131], encodedData[4], encodedData[38]), type);
                edit.apply();
            }
        }
        // After a type mismatch, apply has already emptied the in-memory map, so this lookup
        // returns null and the second clear is skipped.
        String string = prefs.getString(MarketplaceCache.decodeString(183, encodedData[38], encodedData[57]), null);
        if (prefs.contains(MarketplaceCache.decodeString(183, encodedData[38], encodedData[57]))) {
            if (string != null) {
                // Each ID is written followed by '|', so {3, 5} becomes "3|5|" and an empty array
                // becomes "". The same IDs in another order therefore count as a change.
                String joinIds = joinIds(availabilityArray);
                if (!string.equals(joinIds)) {
                    SharedPreferences.Editor edit2 = prefs.edit();
                    // This clear also drops a matching stored type entry, and only the joined list
                    // is written back.
                    edit2.clear();
                    edit2.putString(MarketplaceCache.decodeString(183, encodedData[38], encodedData[57]), joinIds);
                    edit2.apply();
                }
            }
        }
    }

    private static String joinIds(int[] ids) {
        StringBuilder joined = new StringBuilder();
        int sequenceA1 = sequenceA + 7;
        sequenceB = sequenceA1 % 128;
        for (int index = 0; index < ids.length; index++) {
            joined.append(ids[index]).append('|');
        }
        return joined.toString();
    }

    /**
     * Each known type stores its JSON text and the current time under its own pair of names.
     * isFresh reads the time entry and load reads the text entry. Any other type writes nothing.
     */
    final void save(@J8MarketplaceJsonCacheStore.ResponseType int responseType, JSONObject object) {
        SharedPreferences.Editor editor = prefs.edit();
        switch (responseType) {
            case 111:
                String decodeString = MarketplaceCache.decodeString(-encodedData[176], encodedData[4], encodedData[38]);
                editor.putString(decodeString, object.toString());
                String decodeString2 = MarketplaceCache.decodeString(60, encodedData[17], encodedData[38]);
                editor.putLong(decodeString2, System.currentTimeMillis());
                sequenceA = (sequenceB + 105) % 128;
                // Cases 111 and 114 apply and return here, while 112, 113 and unknown types reach
                // the shared apply below, so every path applies exactly once.
                editor.apply();
                return;
            case 112:
                String decodeString3 = MarketplaceCache.decodeString(encodedData[17], encodedData[4], encodedData[38]);
                editor.putString(decodeString3, object.toString());
                String decodeString4 = MarketplaceCache.decodeString(encodedData[38], encodedData[17], encodedData[38]);
                editor.putLong(decodeString4, System.currentTimeMillis());
                break;
            case 113:
                String decodeString5 = MarketplaceCache.decodeString(keyOffset | 19, encodedData[40], encodedData[57]);
                editor.putString(decodeString5, object.toString());
                String decodeString6 = MarketplaceCache.decodeString(177, encodedData[24] - 1, encodedData[57]);
                editor.putLong(decodeString6, System.currentTimeMillis());
                break;
            case 114:
                String decodeString7 = MarketplaceCache.decodeString(76, encodedData[40], encodedData[4]);
                editor.putString(decodeString7, object.toString());
                String decodeString8 = MarketplaceCache.decodeString(keyOffset + 3, encodedData[24] - 1, encodedData[4]);
                editor.putLong(decodeString8, System.currentTimeMillis());
                sequenceB = (sequenceA + 39) % 128;
                editor.apply();
                return;
        }

        // apply updates the in-memory values at once and writes to disk later, so a load straight
        // after save already sees the new entry.
        editor.apply();
    }


    // A stored response counts as fresh for five minutes after it was saved.
    final boolean isFresh(@J8MarketplaceJsonCacheStore.ResponseType int responseType) {
        long j;
        long currentTimeMillis;

        switch (responseType) {
            case 111:
                // Each case reads the same time name that save writes for that type; if the two
                // ever differ, the entry can never count as fresh.
                j = prefs.getLong(MarketplaceCache.decodeString(60, encodedData[17], encodedData[38]), -1L);
                // -1 means the type was never saved or the constructor cleared the file.
                if (j == -1L) {
                    return false;
                }
                sequenceA = (sequenceB + 39) % 128;
                currentTimeMillis = System.currentTimeMillis();
                // A save at 1,000,000 ms checked at 1,299,999 ms gives 299,999, which is fresh,
                // and one millisecond later it is stale. If the clock has moved back, the
                // difference is negative and also counts as fresh.
                return currentTimeMillis - j < 300000L;
            case 113:
                j = prefs.getLong(MarketplaceCache.decodeString(177, encodedData[24] - 1, encodedData[57]), -1L);
                if (j == -1L) {
                    return false;
                }
                sequenceB = (sequenceA + 45) % 128;
                currentTimeMillis = System.currentTimeMillis();
                return currentTimeMillis - j < 300000L;
            case 114:
                j = prefs.getLong(MarketplaceCache.decodeString(keyOffset + 3, encodedData[24] - 1, encodedData[4]), -1L);
                if (j == -1L) {
                    return false;
                }
                currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - j >= 300000L) {
                    return false;
                }
                sequenceA = (sequenceB + 59) % 128;
                return true;
            case 112:
                j = prefs.getLong(MarketplaceCache.decodeString(encodedData[38], encodedData[17], encodedData[38]), -1L);
                if (j == -1L) {
                    return false;
                }
                int sum = sequenceB + 3;
                sequenceA = sum % 128;
                currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - j >= 300000L) {
                    return false;
                }
                // The parity test decides only whether sequenceB changes; true is returned either
                // way.
                if (sum % 2 == 0) {
                    sequenceB = (sequenceA + 109) % 128;
                }
                return true;
        }

        // Response types outside 111 to 114 are never fresh.
        return false;
    }

    /**
     * Each case reads the text name that save uses for that type and wraps it in the response
     * class for that type; 113 and 114 both build an AssetList, each from its own entry.
     */
    final JSONObject load(@J8MarketplaceJsonCacheStore.ResponseType int responseType) {
        switch (responseType) {
            case 111:
                try {
                    // A stale or missing entry returns null before any parsing. A fresh time with
                    // missing text passes "" to the constructor, and a JSONException thrown from
                    // there is caught below.
                    return isFresh(responseType)
                            ? new ItemResponse(prefs.getString(MarketplaceCache.decodeString(-encodedData[176], encodedData[4], encodedData[38]), ""))
                            : null;
                } catch (JSONException e) {
                    break;
                }
            case 112:
                try {
                    return isFresh(responseType)
                            ? new SummaryResponse(prefs.getString(MarketplaceCache.decodeString(encodedData[17], encodedData[4], encodedData[38]), ""))
                            : null;
                } catch (JSONException e2) {
                    break;
                }
            case 113:
                try {
                    return isFresh(responseType)
                            ? new AssetList(prefs.getString(MarketplaceCache.decodeString(keyOffset | 19, encodedData[40], encodedData[57]), ""))
                            : null;
                } catch (JSONException e3) {
                    break;
                }
            case 114:
                try {
                    return isFresh(responseType)
                            ? new AssetList(prefs.getString(MarketplaceCache.decodeString(76, encodedData[40], encodedData[4]), ""))
                            : null;
                } catch (JSONException e4) {
                    break;
                }
            default:
                // Any other response type has no entry to read.
                return null;
        }

        // A stored entry that cannot be parsed is treated as missing.
        return null;
    }

    private static final byte[] encodedData = {
            51, 83, -28, -16, 3, 3, 8, -15, 13, 1, -1, -4, 19, 1, -3, -13, -1, 27, -10, -5,
            -12, -3, 19, -15, 26, -11, -11, 4, -8, 14, 1, -19, 12, 3, 15, -18, -4, 3, 0, -3,
            10, -21, -18, 21, 20, 17, -7, -6, 15, -4, -4, -11, 2, 2, -34, 30, 2, 5, -3, -18,
            33, -5, 3, -13, -1, -4, 19, 1, -3, -13, -1, 27, -12, -14, -2, 17, -11, 6, -1, 5,
            5, 10, -16, 12, 7, -17, 13, 13, -10, -5, -12, -3, 19, -15, 26, -11, -11, 4, -8, 14,
            1, -19, 12, 3, 15, -18, -4, 3, 0, -3, 10, 5, 10, -16, 12, 7, -17, 13, 13, -12, -14,
            -2, 17, -11, 6, -1, 5, 11, 0, 19, -30, 18, 0, -14, 15, -1, 12, -10, -5, -12, -3,
            19, -15, 26, -11, -11, 4, -8, 14, 1, -19, 12, 3, 15, -18, -4, 3, 0, -3, 10, 11, 0,
            19, -29, 16, -17, 13, -10, 15, 18, 0, -14, 15, 11, -11, 5, -9, -11, 11, 0, 19, -30,
            18, 0, -14, 15, -1, 11, 0, 19, -29, 16, -17, 13, -10, 15, 12, -10, -5, -12, -3, 19,
            -15, 26, -11, -11, 4, -8, 14, 1, -19, 12, 3, 15, -18, -4, 3, 0, -3, 10
    };

}
