/*
 * Parses one marketplace section from a JSON object string. It reads a count, a title, an order
 * and a section type, and then parses only the nested payload that matches that type. The type
 * string is turned into a code by SectionTypeMapper. Each code from 201 to 205 fills exactly one
 * payload field and leaves the others null, and any other code leaves all five null. JSON keys are
 * rebuilt at run time by decodeString from the byte table.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A specific asset list section.
 */
final class AssetSection extends JSONObject implements AssetItem {

    /**
     * Source table for decodeString: every key walks a run of these entries, so editing one entry
     * can change several keys.
     */
    private static final byte[] encodedBytes = {71, -89, 113, 9, -5, 9, 11, -12, 3, 0, 7, 2, -17, 11, -6, 1, -5, 5, 19,
            -6, -12, 2, -19, 15, -2, -8, -3, 9, 4, -14, -16, 17, -13, 10, -15, -18, 0, 14, -15, 1, 13, -12, 8, -11, 15,
            -8, -6, 20, -4, -12, -6, 7, -6};

    // json fields.
    private final int count;
    @J8MarketplaceSectionType.Type
    private final int sectionType;
    private final String title;
    private final int order;
    private final ItemResponse assetList;
    private final SearchResponse tagList;
    private final SubsectionJson subsection;
    private final ListResponse nestedSection;
    private final SummaryResponse specialSection;

    /**
     * Constructor.
     * @param json the json format string.
     */
    public AssetSection(String json) throws JSONException {
        // super parses the JSON first; the get calls below then read this same object, and any
        // required key that is missing throws JSONException.
        super(json);
        
        count = getInt(decodeString((byte) encodedBytes[42], (byte) encodedBytes[9], (byte) -encodedBytes[7]));
        // The section type is read as a string and mapped to an int code, and that code then picks
        // which payload to parse.
        @J8MarketplaceSectionType.Type
        final int sectionTypeToken = SectionTypeMapper.sectionCodeFor(getString(decodeString((byte) encodedBytes[18], (byte) encodedBytes[11], (byte) -encodedBytes[15])));
        sectionType = sectionTypeToken;
        title = getString(decodeString((byte) encodedBytes[40], (byte) encodedBytes[11], (byte) (encodedBytes[11] | 0x21)));
        order = getInt(decodeString((byte) encodedBytes[42], (byte) encodedBytes[3], 38));

        // Only the node matching the section type is parsed.
        switch (sectionTypeToken) {
            case 201:
                // The payload value is read with getString and parsed again by the response class,
                // so a missing payload key for the matching type throws JSONException.
                assetList = new ItemResponse(
                        getString(decodeString((byte) encodedBytes[9], (byte) encodedBytes[28], (byte) (encodedBytes[28] | 0x1a)))
                );
                tagList = null;
                subsection = null;
                nestedSection = null;
                specialSection = null;
                break;

            case 202:
                assetList = null;
                tagList = new SearchResponse(
                        getString(decodeString((byte) encodedBytes[11], (byte) encodedBytes[3], (byte) encodedBytes[11]))
                );
                subsection = null;
                nestedSection = null;
                specialSection = null;
                break;

            case 203:
                assetList = null;
                tagList = null;
                subsection = new SubsectionJson(
                        getString(decodeString((byte) encodedBytes[11], (byte) encodedBytes[42], (byte) -encodedBytes[30]))
                );
                nestedSection = null;
                specialSection = null;
                break;

            case 204:
                assetList = null;
                tagList = null;
                subsection = null;
                nestedSection = new ListResponse(
                        getString(decodeString((byte) encodedBytes[18], (byte) encodedBytes[11], (byte) encodedBytes[40]))
                );
                specialSection = null;
                break;

            case 205:
                assetList = null;
                tagList = null;
                subsection = null;
                nestedSection = null;
                specialSection = new SummaryResponse(
                        getString(decodeString((byte) encodedBytes[15], (byte) encodedBytes[28], 25))
                );
                break;

            // Unknown codes build a section with no payload, so every payload getter returns null.
            default:
                assetList = null;
                tagList = null;
                subsection = null;
                nestedSection = null;
                specialSection = null;
                break;

        }
    }

    /**
     * Builds a string of seedTwo + 2 characters, so seedTwo 4 gives 6. The first character code is
     * seedOne + 97, and each later one subtracts the next table entry, starting at index seedThree
     * + 5. The result is interned.
     */
    private static String decodeString(byte seedOne, short seedTwo, int seedThree) {
        byte[] storageByte = encodedBytes;
        final int length = seedTwo + 2;
        byte[] outputByte = new byte[length];
        int hash = seedOne + 97;
        int tableIndex = seedThree + 4;
        int itrIndex = 0;

        while (true) {
            // The cast keeps only the low 8 bits, and new String(bytes, 0) sets each char's high
            // byte to 0.
            outputByte[itrIndex] = (byte) (hash);
            if (++itrIndex == length)
                break;
            tableIndex++;
            hash -= storageByte[tableIndex];
        }

        return (new String(outputByte, 0)).intern();
    }

    public final ItemResponse getAssetList() {
        return assetList;
    }

    public final SearchResponse getTagList() {
        return tagList;
    }

    public final SubsectionJson getSubsection() {
        return subsection;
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
        // Sections carry no image, so this always returns null.
        return null;
    }

    public final ListResponse getNestedSection() {
        return nestedSection;
    }

    @J8MarketplaceSectionType.Type
    public final int getSectionType() {
        return sectionType;
    }

    public final SummaryResponse getSpecialSection() {
        return specialSection;
    }
}
