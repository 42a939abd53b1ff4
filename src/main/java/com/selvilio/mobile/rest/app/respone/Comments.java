/*
 * Read-only holder Gson fills from a response's comments object, giving one page of the list plus
 * its paging numbers.
 */
package com.selvilio.mobile.rest.app.respone;

import com.google.gson.annotations.SerializedName;
import com.selvilio.mobile.entity.Comment;

import java.util.List;

/**
 * One page of a post's comments, with the page it is and the last page there is.
 */
public class Comments {
    @SerializedName("comment_list")
    private List<Comment> commentList;
    /**
     * Primitive ints, so a page number missing from the JSON reads as 0 rather than null.
     */
    @SerializedName("current_page")
    private int currentPage;
    @SerializedName("last_page")
    private int lastPage;

    public List<Comment> getCommentList() {
        return commentList;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }
}
