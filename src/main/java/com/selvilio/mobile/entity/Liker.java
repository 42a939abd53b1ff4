/*
 * ORMLite row recording that one user liked one post, with foreign columns for the post and the
 * user; the user row is created and reloaded automatically along with the like.
 */
package com.selvilio.mobile.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.builder.HashCodeBuilder;

@DatabaseTable
public class Liker {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_POST = "post";
    public static final String COLUMN_USER = "user";

    @DatabaseField(id = true, columnName = COLUMN_ID)
    private int id;
    @DatabaseField(foreign = true, columnName = COLUMN_POST)
    private Post post;
    @DatabaseField(foreign = true, columnName = COLUMN_USER, foreignAutoCreate = true, foreignAutoRefresh = true)
    private User user;

    public Liker() {

    }

    public Liker(Post post, User user) {
        // The id is a hash of the post id and user id, so the same pair always yields the same id,
        // though distinct pairs can still collide; post and user must be non-null here.
        id = new HashCodeBuilder(17, 61).append(post.getId()).append(user.getId()).toHashCode();
        this.post = post;
        this.user = user;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
