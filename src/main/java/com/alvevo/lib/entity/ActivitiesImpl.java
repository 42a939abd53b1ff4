/*
 * Read-only view of an activity entry made of string fields, plus an unread count that can be
 * changed only through setImplUUnread.
 */
package com.alvevo.lib.entity;

public interface ActivitiesImpl {

    String getImplId();

    String getImplType();

    String getImplDate();

    String getImplAvatar();

    String getImplUserId();

    String getImplText();

    String getImplFeedId();

    String getImplName();

    int getImplUnread();

    void setImplUUnread(int unread);
}
