package com.talbedor.sdk.ui.screen.marketplace;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a response from a section list.
 */
final class SubsectionJson extends PagedResponse {

    /**
     * Constructor.
     * @param json the json string.
     * @throws JSONException JSONException
     */
    public SubsectionJson(String json) throws JSONException {
        super(json);
    }

    /**
     * Each entry of the paged list is parsed as an AssetRecord.
     */
    @Override
    protected final JSONObject parseItem(String json) throws JSONException {
        return new AssetRecord(json);
    }
    
}
