/*
 * Read-only holder Gson fills; unlike the other paging bodies it has no current page, and lastPage
 * reads as 0 when absent.
 */
package com.selvilio.mobile.rest.app.respone;

import com.google.gson.annotations.SerializedName;
import com.selvilio.mobile.entity.Post;

import java.util.List;

/**
 * One page of posts of a feed, with the last page there is.
 */
public class PagingFeed {
    private String error;
    @SerializedName("feed_list")
    private List<Post> feedList;
    @SerializedName("last_page")
    private int lastPage;

    public String getError() {
        return error;
    }

    public List<Post> getFeedList() {
        return feedList;
    }

    public int getLastPage() {
        return lastPage;
    }
}
