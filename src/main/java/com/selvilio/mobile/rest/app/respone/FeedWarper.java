/*
 * Read-only holder Gson fills; either member is null when its key is missing from the JSON.
 */
package com.selvilio.mobile.rest.app.respone;

import com.selvilio.mobile.entity.User;

/**
 * The body of the feed, search and user calls: a page of posts and, for a user's feed, the user.
 */
public class FeedWarper {
    private PagingFeed posts;
    private User user;

    public PagingFeed getPosts() {
        return posts;
    }

    public User getUser() {
        return user;
    }
}
