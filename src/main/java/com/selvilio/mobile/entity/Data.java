/*
 * Gson wrapper for a JSON body whose "data" key holds a list of SuggestedSearch items; the list
 * starts empty, so a missing key leaves an empty list.
 */
package com.selvilio.mobile.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Data {
    @Expose
    @SerializedName("data")
    private List<SuggestedSearch> data = new ArrayList<>();

    public List<SuggestedSearch> getData() {
        return data;
    }

    public void setData(List<SuggestedSearch> data) {
        this.data = data;
    }
}
