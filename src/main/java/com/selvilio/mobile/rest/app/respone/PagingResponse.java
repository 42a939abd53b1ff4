/*
 * Gson fills T from the generic type of the field that holds this object, such as PagingResponse
 * of User in Response.
 */
package com.selvilio.mobile.rest.app.respone;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a list, with the page it is and the last page there is.
 */
public class PagingResponse<T> {
    private List<T> data;
    @SerializedName("current_page")
    private int currentPage;
    @SerializedName("last_page")
    private int lastPage;

    public List<T> getData() {
        return data;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }
}
