/*
 * Represents a comment both as a cached row and as the lib's CommentImpl for display. The user is
 * a foreign row loaded with it, and the post is kept only as its id, set by setPost. Hashtags and
 * the unread tag are parsed from JSON but are not columns, so a comment read from the cache has
 * null hashtags and a zero unread tag. Identity depends on the id alone.
 */
package com.selvilio.mobile.entity;

import com.alvevo.lib.entity.CommentImpl;
import com.alvevo.lib.entity.UserImpl;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

/**
 * A comment on a post, cached in the comment table under the post's id and read back in the order
 * of its creation time.
 */
@DatabaseTable
public class Comment implements CommentImpl {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String comment;
    /**
     * Two time fields coexist: date is kept as the received text and shown by getImplTimeStamp,
     * while createdAt is the parsed time returned by getImplDate and used for ordering.
     */
    @DatabaseField
    private String date;
    @DatabaseField(columnName = "created_at")
    @SerializedName("created_at")
    private Date createdAt;
    @SerializedName("hash_tags")
    private List<String> hashTags;
    @SerializedName("unread_tag")
    private int unreadTag;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private User user;
    @DatabaseField(columnName = "post_id")
    @SerializedName("post_id")
    private String postId;

    public String getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    public List<String> getHashTags() {
        return hashTags;
    }

    public int getUnreadTag() {
        return unreadTag;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Reads post.getId() at once, so the post must be non-null, and a later change to the post's
     * id is not followed.
     */
    public void setPost(Post post) {
        postId = post.getId();
    }

    @Override
    public String getImplId() {
        return id;
    }

    @Override
    public String getImplTimeStamp() {
        return date;
    }

    @Override
    public String getImplComment() {
        return comment;
    }

    @Override
    public List<String> getImplHashtag() {
        return hashTags;
    }

    @Override
    public UserImpl getImplUser() {
        return user;
    }

    @Override
    public Date getImplDate() {
        return createdAt;
    }

    @Override
    public int getImplUnreadTag() {
        return unreadTag;
    }

    /** The same comment by id: the comments list shows each once (CommentWrapper compares them). */
    @Override
    public boolean equals(Object o) {
        // A comment with a null id equals nothing, not even itself, so such comments are never
        // collapsed as duplicates.
        return o instanceof Comment && id != null && id.equals(((Comment) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
