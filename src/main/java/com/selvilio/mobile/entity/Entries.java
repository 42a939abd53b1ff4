/*
 * All three fields are filled only by JSON parsing; a field missing from the response stays null,
 * the parameter map included.
 */
package com.selvilio.mobile.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A search suggestion: its title, the endpoint that lists its posts and the query parameters to
 * add to that endpoint.
 */
public class Entries {
    private String title;
    private String endpoint;
    @SerializedName("param_suggested_search_hashtag")
    private Map<String, String> paramSuggestedSearchHashtag;

    public String getTitle() {
        return title;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public Map<String, String> getParamSuggestedSearchHashtag() {
        return paramSuggestedSearchHashtag;
    }
}
