/*
 * Parses one asset entry from a JSON object string and reads all of its fields in the constructor,
 * so the getters later only return stored values. Field keys are not written as literals;
 * decodeString rebuilds each one at run time from the byte table and interns it. The nested item
 * list is parsed into an ItemResponse only when its key is present.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds json parsed asset info.
 */
final class AssetInfo extends JSONObject implements AssetItem {

    /**
     * Shared source for decodeString: every key is rebuilt by walking a run of these entries, so
     * changing one entry can change several keys at once.
     */
    private static final byte[] encodedBytes = {36, 42, 5, -77, 5, -21, 21, -19, 19, -17, -18, 0, 14, -15, 1, 13, -12, 8};

    // json fields.
    private int count;
    private String title;
    private int order;
    private String subtitle;
    private ItemResponse assetList;

    /**
     * Constructor.
     * @param json the json format string.
     */
    public AssetInfo(String json) throws JSONException {
        // super parses the text first, so the get and has calls below read from this same object;
        // malformed text throws JSONException here.
        super(json);

        // getInt and getString throw JSONException when a key is missing or its value cannot be
        // coerced, so each of these fields is required for construction to succeed.
        count = getInt(decodeString((byte) encodedBytes[11], (byte) encodedBytes[2], (byte) -encodedBytes[14]).intern());
        title = getString(decodeString((byte) encodedBytes[14], (byte) encodedBytes[11], (byte) (encodedBytes[11] | 0xa)).intern());
        order = getInt(decodeString((byte) encodedBytes[11], (byte) encodedBytes[2], (byte) -encodedBytes[14]).intern());
        subtitle = getString(decodeString((byte) (encodedBytes[14] + 1), (byte) encodedBytes[15], (byte) encodedBytes[11]).intern());
        // The item list is optional: without its key assetList stays null, and callers of
        // getAssetList must handle that.
        if (has(decodeString((byte) (encodedBytes[14] + 1), (byte) encodedBytes[15], (byte) encodedBytes[2]).intern()))
            assetList = new ItemResponse(getString(decodeString((byte) (encodedBytes[14] + 1), (byte) encodedBytes[15], (byte) encodedBytes[2]).intern()));

    }

    /**
     * Builds a string of seedOne * 2 + 2 characters, so seedOne 3 gives 8. The first character
     * code is 110 - seedTwo, and each later one subtracts the next table entry, starting at index
     * seedThree + 5. new String(bytes, 0) gives every char a high byte of 0.
     */
    private static String decodeString(byte seedOne, byte seedTwo, short seedThree) {
        int itrIndex = -1;
        int tableIndex = seedThree + 4;
        final int length = (seedOne * 2) + 2;
        int hash = (110) - seedTwo;
        final byte[] storageByte;
        storageByte = encodedBytes;
        byte[] outputByte = new byte[length];
        int len = length - 1;

        while (true) {
            outputByte[++itrIndex] = (byte) hash;
            if (itrIndex == len)
                break;
            else hash -= storageByte[++tableIndex];
        }

        return new String(outputByte, 0);
    }

    // AssetItem interface.

    @Override
    public final int getId() {
        return count;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final String getSubtitle() {
        return title;
    }

    @Override
    public final String getImageUrl() {
        return subtitle;
    }

    public final ItemResponse getAssetList() {
        return assetList;
    }
}
