/*
 * Read-only view of a comment: its text, hashtags and author as a UserImpl, with both a timestamp
 * string and a Date.
 */
package com.alvevo.lib.entity;

import java.util.Date;
import java.util.List;

public interface CommentImpl {

    public String getImplId();

    public String getImplTimeStamp();

    public String getImplComment();

    public List<String> getImplHashtag();

    public UserImpl getImplUser();

    public Date getImplDate();

    public int getImplUnreadTag();
}
