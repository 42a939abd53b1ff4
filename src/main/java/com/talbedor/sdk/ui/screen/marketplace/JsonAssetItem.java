/*
 * An AssetItem parsed from JSON text: the constructor reads an integer id and a string title under
 * keys rebuilt by decode. getSubtitle returns the title again and getImageUrl always returns null.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonAssetItem extends JSONObject implements AssetItem {
    // Source bytes for the encoded keys read through decode().
    private static final byte[] ENCODED = {26, -18, -53, 66, 7, 17, -17, 6};
    private static int decodeSeed = 111;
    private final int id;
    private final String title;

    /**
     * getInt and getString throw JSONException when a key is missing or holds a value of the wrong
     * type, so construction fails instead of yielding a partial item.
     */
    public JsonAssetItem(String source) throws JSONException {
        super(source);
        this.id = this.getInt(decode(0, (byte) 0, 1).intern());
        // 111 & 1 gives 1, so the title key comes from decode(1, 1, 0), which makes 4 bytes from
        // entries 5 to 7.
        byte seed = (byte) (decodeSeed & 1);
        this.title = this.getString(decode(seed, seed, (byte) (seed - 1)).intern());
    }

    // Rebuilds an encoded string from ENCODED.
    private static String decode(int indexSeed, byte valueSeed, int lengthSeed) {
        int length = 4 - lengthSeed * 2;
        byte[] data = ENCODED;
        byte[] chars = new byte[length];
        int last = length - 1;
        int value = valueSeed * 11 + 105;
        int position = indexSeed + 4;
        int index = 0;
        while (true) {
            chars[index] = (byte) value;
            if (index == last) {
                return new String(chars, 0);
            }
            value = -data[position] + value + 2;
            position++;
            index++;
        }
    }

    @Override
    public final int getId() {
        return this.id;
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    @Override
    public final String getSubtitle() {
        return this.title;
    }

    @Override
    public final String getImageUrl() {
        return null;
    }
}
