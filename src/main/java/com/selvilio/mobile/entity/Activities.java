/*
 * Maps one activity entry to a row whose user and post are foreign keys that ORMLite refreshes on
 * load, and adapts it to the lib's ActivitiesImpl for display. The Impl getters read through the
 * user and post and return null for their fields when either is missing.
 */
package com.selvilio.mobile.entity;

import com.alvevo.lib.entity.ActivitiesImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An entry of a user's activity: who did it, on which post, and whether it is unread.
 */
@DatabaseTable
public class Activities implements ActivitiesImpl {
    @DatabaseField(id = true)
    private String id;
    /**
     * foreignAutoRefresh loads the whole user along with the row, so getImplName and getImplAvatar
     * work without a separate query.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private User user;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Post feed;
    @DatabaseField
    private int unread;
    @DatabaseField
    private String type;
    @DatabaseField
    private String text;
    @DatabaseField
    private String date;

    public User getUser() {
        return user;
    }

    public Post getFeed() {
        return feed;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    @Override
    public String getImplId() {
        return id;
    }

    @Override
    public String getImplType() {
        // Never null: a missing type becomes an empty string.
        return type == null ? "" : type;
    }

    @Override
    public String getImplDate() {
        return date;
    }

    @Override
    public String getImplAvatar() {
        return user == null ? null : user.getAvatar();
    }

    @Override
    public String getImplUserId() {
        return user == null ? null : user.getId();
    }

    @Override
    public String getImplText() {
        return text;
    }

    @Override
    public String getImplFeedId() {
        return feed == null ? null : feed.getId();
    }

    @Override
    public String getImplName() {
        return user == null ? null : user.getName();
    }

    @Override
    public int getImplUnread() {
        return unread;
    }

    @Override
    public void setImplUUnread(int unread) {
        // Has the same effect as setUnread; both write the single unread field.
        this.unread = unread;
    }
}
