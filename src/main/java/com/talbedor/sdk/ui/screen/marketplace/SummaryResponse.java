/*
 * A PagedResponse whose parseItem turns each item string into an AssetInfo, while the constructor
 * passes the raw text to the base class.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import org.json.JSONException;
import org.json.JSONObject;

final class SummaryResponse extends PagedResponse {
    public SummaryResponse(String str) throws JSONException {
        super(str);
    }

    @Override
    protected final JSONObject parseItem(String str) throws JSONException {
        return new AssetInfo(str);
    }
}
