/*
 * Paged search reply; parseItem turns each array element into an AssetJson and is called from the
 * PagedResponse constructor.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import org.json.JSONException;
import org.json.JSONObject;

final class SearchResponse extends PagedResponse {

    public SearchResponse(
            final String encodedData
    ) throws JSONException {
        super(encodedData);
    }

    @Override
    protected final JSONObject parseItem(String encodedData) throws JSONException {
        return new AssetJson(encodedData);
    }

}
