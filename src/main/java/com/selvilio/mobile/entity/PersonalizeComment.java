/*
 * ORMLite row storing, per post, where the user last was in its comments: position, page and
 * comment id. The unique foreign post column allows only one such row per post.
 */
package com.selvilio.mobile.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class PersonalizeComment {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private Integer lastCommentPosition;
    @DatabaseField
    private Integer lastCommentPage;
    @DatabaseField
    private String lastCommentId;
    @DatabaseField(foreign = true, unique = true)
    private Post post;

    public PersonalizeComment() {

    }

    public Integer getLastCommentPosition() {
        return lastCommentPosition;
    }

    public void setLastCommentPosition(Integer lastCommentPosition) {
        this.lastCommentPosition = lastCommentPosition;
    }

    public Integer getLastCommentPage() {
        return lastCommentPage;
    }

    public void setLastCommentPage(Integer lastCommentPage) {
        this.lastCommentPage = lastCommentPage;
    }

    public String getLastCommentId() {
        return lastCommentId;
    }

    public void setLastCommentId(String lastCommentId) {
        this.lastCommentId = lastCommentId;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
        // The primary key is derived from the post id's hash, so setPost must run before the row
        // is saved; a null post or null post id throws NullPointerException here.
        id = post.getId().hashCode();
    }
}
