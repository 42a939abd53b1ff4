/*
 * Parses one JSON text into an asset record and exposes its fields through the AssetItem getters.
 * The keys it reads are not literals: the constructor rebuilds each one at runtime with decode,
 * from offsets into encodedKey. Identifier, title, count and thumbnail are required, so a missing
 * one makes the matching getter throw JSONException and construction fails. The media and rank
 * entries are optional and default to null and -1.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import org.json.JSONException;
import org.json.JSONObject;

final class AssetJson extends JSONObject implements AssetItem {
    /**
     * decode uses these bytes as successive character differences, so changing any entry changes
     * every key the constructor looks up.
     */
    private static final byte[] encodedKey = new byte[]{51, -75, 22, -34, 6, -14, 6, -6, 4, -4, 13, -2, -14, -19, -1, 13, -16, 0, 12, -13, 7, -13, -8, 16, -14, 18, -18, 6, 5, -18, -2, 2, 12, -12, 14, -9, -7, 19, -5, -13, -7, 6, -7};

    private final int assetId;
    private final int count;
    private final int rank;

    private final String title;
    private final String label;
    private final String thumbnailUrl;

    private final ItemResponse media;

    public AssetJson(String data) throws JSONException {
        super(data);
        byte idBase = (byte) -encodedKey[22];
        byte idLength = (byte) encodedKey[17];
        // getInt throws JSONException when the key is absent or not numeric, so a bad payload
        // never yields a half-built object.
        assetId = getInt(decode(idBase, idLength, (byte) (idLength + 3)));

        title = getString(decode((byte) encodedKey[10], (byte) encodedKey[31], (byte) encodedKey[10]));
        // The subtitle reuses the title string; the payload supplies no separate value for it.
        label = title;
        count = getInt(decode((byte) -encodedKey[22], (byte) -encodedKey[35], (short) 28));
        byte imageBase = (byte) encodedKey[31];
        thumbnailUrl = getString(decode(imageBase, (byte) (imageBase | 9), (byte) encodedKey[23]));

        // The has check makes media optional, and the same decoded key is rebuilt for the read
        // below.
        if (has(decode((byte) encodedKey[17], (byte) encodedKey[8], (byte) -encodedKey[22]))) {
            media = new ItemResponse(getString(decode((byte) encodedKey[17], (byte) encodedKey[8], (byte) -encodedKey[22])));
        } else {
            media = null;
        }

        byte rankBase = (byte) (encodedKey[23] - 1);
        // Rank sits inside a nested object. A missing outer key gives -1, but a present object
        // that lacks the inner key still throws.
        if (has(decode(rankBase, (byte) (rankBase >>> 2), (byte) encodedKey[14]))) {
            byte objectBase = (byte) (encodedKey[23] - 1);
            JSONObject rankObject = getJSONObject(decode(objectBase, (byte) (objectBase >>> 2), (byte) encodedKey[14]));
            byte valueBase = (byte) encodedKey[34];
            rank = rankObject.getInt(decode(valueBase, (byte) (valueBase >>> 2), (byte) encodedKey[8]));
        } else {
            rank = -1;
        }
    }

    // Rebuilds a key string from the encoded table, one character per step.
    private static String decode(int base, int length, short offset) {
        // The first character is base + 97. Each later character is the previous one minus
        // table[index] minus 1, and index starts at offset + 5 because it is incremented before
        // use. For example, length 1 gives three characters, read from table[offset + 5] and
        // table[offset + 6].
        int index = offset + 4;
        int value = base + 97;
        int size = length + 2;
        byte[] table = encodedKey;
        int position = -1;
        byte[] result = new byte[size];
        int last = size - 1;
        while (true) {
            position++;
            index++;
            result[position] = (byte) value;
            if (position == last) {
                // Interning returns one shared instance for each distinct key.
                return new String(result, 0).intern();
            }
            value = value - table[index] - 1;
        }
    }

    public final ItemResponse getMedia() {
        return media;
    }

    @Override
    public final int getId() {
        return assetId;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final String getSubtitle() {
        return label;
    }

    @Override
    public final String getImageUrl() {
        return thumbnailUrl;
    }

    /**
     * The primitive count is boxed, so this never returns null.
     */
    public final Integer getCount() {
        return count;
    }
}
