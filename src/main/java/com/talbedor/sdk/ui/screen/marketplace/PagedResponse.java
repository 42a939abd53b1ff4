/*
 * Base for paged JSON replies. The constructor reads the paging counters, two cursors and an item
 * array from the parsed object, and leaves subclasses only parseItem, which turns each array
 * element into T. Every field key comes from decodeString, which walks ENCODED_KEYS from an offset
 * derived from its first argument. A cursor that is empty, or that equals a decoded marker string
 * when compared ignoring case, is stored as null.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class PagedResponse<T> extends JSONObject {

    private static final byte[] ENCODED_KEYS = {78, 25, -115, -5, -9, 19, -4, -21, 17, -15, 6, -2, -6, 22, -3, -6, 18, -3, 0, -13, 9, 6, -21, 17, -15, 6, -2, -11, 18, 1, -21, 17, -15, 6, -2, 2, -13, 17, -23, 17, -15, 6, -2, -6, 22, -3, -6, -5, -3, 19, -19, 12, -3, -2, 7, -9, 0, -5, 5, -19, 11};
    private final int page;
    private final int pageSize;
    private final int total;
    private final int totalPages;
    private final int count;
    private final ArrayList<T> items;
    private final String cursor;
    private final String nextCursor;
    private static int sSwitchSeed = 6;

    public PagedResponse(
            final String encodedData
    ) throws JSONException {

        super(encodedData);
        // getInt throws JSONException when a key is absent or not numeric, so every counter must
        // be present in the reply.
        page = getInt(decodeString((byte) 41, (byte) ENCODED_KEYS[8], (byte) ENCODED_KEYS[29]));
        pageSize = getInt(decodeString((byte) (sSwitchSeed | 24), (byte) ((sSwitchSeed | 24) & 40), (byte) (-ENCODED_KEYS[6])));
        total = getInt(decodeString((byte) ENCODED_KEYS[18], (byte) ENCODED_KEYS[18], (byte) (ENCODED_KEYS[18] | 8)));
        totalPages = getInt(decodeString((byte) sSwitchSeed, (byte) (sSwitchSeed | 8), (byte) ENCODED_KEYS[20]));
        count = getInt(decodeString((byte) (sSwitchSeed + 4), (byte) ENCODED_KEYS[18], (byte) ENCODED_KEYS[60]));
        final String cursor = getString(decodeString((byte) 53, (byte) sSwitchSeed, (byte) ENCODED_KEYS[18]));
        final String nextCursor = getString(decodeString((byte) ENCODED_KEYS[13], (byte) -ENCODED_KEYS[6], (byte) ENCODED_KEYS[18]));

        // Normalises both cursors so callers need to test only for null; both comparisons decode
        // the same arguments.
        this.cursor = decodeString((byte) -ENCODED_KEYS[14], (byte) sSwitchSeed, (byte) ENCODED_KEYS[20]).equalsIgnoreCase(cursor) || "".equalsIgnoreCase(cursor) ? null : cursor;

        this.nextCursor = decodeString((byte) -ENCODED_KEYS[14], (byte) sSwitchSeed, (byte)ENCODED_KEYS[20]).equalsIgnoreCase(nextCursor) || "".equalsIgnoreCase(nextCursor) ? null : nextCursor;

        final ArrayList<T> items = new ArrayList<>();
        // parseItem runs inside this constructor, before any subclass field initialisers, so
        // implementations must not rely on subclass fields.
        final JSONArray array = getJSONArray(decodeString((byte) ENCODED_KEYS[20], (byte) (ENCODED_KEYS[8] - 1), (byte) ENCODED_KEYS[20]));
        for (int idx = 0; idx < array.length(); idx++){
            items.add(parseItem(array.getString(idx)));
        }
        this.items = items;
    }

    protected abstract T parseItem(String encodedData) throws JSONException;

    public final int getPage() {
        return page;
    }

    public final int getPageSize() {
        return pageSize;
    }

    /**
     * Returns the list built in the constructor itself, so changes made by a caller show up in
     * this response.
     */
    public final ArrayList<T> getItems() {
        return items;
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeString(byte value, int j, short n) {
        // The output has 13 minus n bytes, so n must stay below 13. The first byte is 116 minus j,
        // and each later one adds the next table entry; index is advanced before use, so the first
        // entry read is at 57 minus value.
        byte[] buf = new byte[13 - n];
        int last = buf.length - 1;
        int index = 56 - value;
        int current = 116 - j;
        int pos = 0;
        while (true) {
            index++;
            buf[pos] = (byte) current;
            if (pos == last) {
                return new String(buf, 0).intern();
            }
            pos++;
            current += ENCODED_KEYS[index];
        }
    }
}
