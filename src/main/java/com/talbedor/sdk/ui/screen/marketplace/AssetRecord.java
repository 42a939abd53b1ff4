/*
 * Reads one asset from a JSON string and copies five values out of it when constructed. The JSON
 * keys are not written as literals; each is rebuilt at run time by unscramble from the static
 * encodedBytes table. The getters then return the stored fields. JSONObject's own lookups still
 * work on the parsed data.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import org.json.JSONException;
import org.json.JSONObject;

final class AssetRecord extends JSONObject implements AssetItem {


    private final int assetId;

    private final String title;

    private final String name;

    private final String description;

    private final String iconUrl;

    /**
     * super parses rawRecord first, so the getInt and getString calls below read from it; any
     * missing key or wrong type throws JSONException out of the constructor.
     */
    public AssetRecord(String rawRecord) throws JSONException {
        super(rawRecord);
        byte idOffset = encodedBytes[20];
        this.assetId = this.getInt(unscramble(idOffset, (byte) (idOffset | 0xb), encodedBytes[5]));
        // 252 & 0x1f is 28, so titleOffset is 28.
        byte titleOffset = (byte) (scrambleOffset & 0x1f);
        byte titleShift = encodedBytes[25];
        this.title = this.getString(unscramble(titleOffset, titleShift, titleShift));
        this.name = this.getString(unscramble((byte) 13, (byte) 18, encodedBytes[20]));
        this.description = this.getString(unscramble(encodedBytes[4], encodedBytes[20], encodedBytes[24]));
        byte iconOffset = (byte) -encodedBytes[7];
        this.iconUrl = this.getString(unscramble(iconOffset, (byte) (iconOffset + 1), encodedBytes[25]));
    }

    @Override
    public final int getId() {
        return this.assetId;
    }

    @Override
    public final String getSubtitle() {
        return this.title;
    }

    public final String getAssetPlaceholder() {
        return this.iconUrl;
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.name;
    }

    public final String getImageUrl() {
        return this.description;
    }


    /**
     * Static fields are set when the class loads, before any constructor runs, so the constructor
     * can use them even though they are declared below it.
     */
    private static int scrambleOffset = 252;

    private static int scrambleSeed = 1;

    private static final byte[] encodedBytes = {
            86, 124, -24, 92, 1, 7, -9, -10,  17, -8, -16, -1, -7, -7, 2,
            -16, -3, -3, -6,  -12,  0,  -15, -1, -10, 3,  6,  1,  -8, -16, -1,
            -7, -7,  9,  -16, 4
    };

    // Decodes a JSON key from encodedBytes.
    private static String unscramble(byte offset, byte shift, short length) {
        byte[] source = encodedBytes;
        int size = 16 - length * 2;
        byte[] data = new byte[size];
        int index = offset + 4;
        int value = 116 - shift;
        int pos = 0;
        outer:
        while (true) {
            data[pos] = (byte) value;
            if (++pos == size) {
                // The hibyte-0 String constructor turns each byte into one char, and intern()
                // returns the shared pooled copy.
                return new String(data, 0).intern();
            }
            byte delta = source[index];
            int branch = 0;
            boolean ready;
            if ((scrambleSeed + 77) % 2 != 0) {
                ready = false;
            } else {
                branch = 1;
                ready = true;
            }
            while (true) {
                if (ready) {
                    switch (branch) {
                        case 0:
                            value = value - delta - 4;
                            index++;
                            continue outer;
                        case 1:
                            value = value - delta - 4;
                            index++;
                            continue outer;
                        default:
                            ready = false;
                            continue;
                    }
                }
                branch = 0;
                ready = true;
            }
        }
    }
}
