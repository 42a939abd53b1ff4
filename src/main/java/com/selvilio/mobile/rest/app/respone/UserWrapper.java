/*
 * Holds a page of users read from the JSON field "users" plus an error string; Gson fills the
 * fields, and the getters and setters expose them to callers.
 */
package com.selvilio.mobile.rest.app.respone;

import com.google.gson.annotations.SerializedName;

public class UserWrapper<T> {

    @SerializedName("users")
    private PagingResponse<T> pagingResponse;
    private String error;

    public PagingResponse<T> getPagingResponse() {
        return pagingResponse;
    }

    public void setPagingResponse(PagingResponse<T> pagingResponse) {
        this.pagingResponse = pagingResponse;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
