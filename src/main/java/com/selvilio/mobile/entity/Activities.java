package com.selvilio.mobile.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An entry of a user's activity: who did it, on which post, and whether it is unread.
 */
@DatabaseTable
public class Activities {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private User user;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Post feed;
    @DatabaseField
    private int unread;

    public User getUser() {
        return user;
    }

    public Post getFeed() {
        return feed;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
