/*
 * Gson fills this single shape for many calls, so most members are null in any one response and
 * callers read only the member their call returns.
 */
package com.selvilio.mobile.rest.app.respone;

import com.google.gson.annotations.SerializedName;
import com.selvilio.mobile.entity.Activities;
import com.selvilio.mobile.entity.Comment;
import com.selvilio.mobile.entity.Jingle;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.User;

import java.util.List;

/**
 * The common body of the app's REST calls. An app-level failure comes as a non-empty error, often
 * with HTTP 200; the other members are filled as the call needs.
 */
public class Response {
    /**
     * Callers must check this before trusting the other members, since a failed call can still
     * arrive as a normal response.
     */
    private String error;
    private User user;
    private Post post;
    private Comments comments;
    private PagingResponse<User> users;
    private PagingResponse<Activities> activities;
    @SerializedName("jingle_list")
    private List<Jingle> jingleList;

    /**
     * Together with setError, lets a failure response be built in code as well as by Gson.
     */
    public Response() {
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public User getUser() {
        return user;
    }

    public Post getPost() {
        return post;
    }

    public Comments getComments() {
        return comments;
    }

    public PagingResponse<User> getUsers() {
        return users;
    }

    public PagingResponse<Activities> getActivities() {
        return activities;
    }

    public List<Jingle> getJingleList() {
        return jingleList;
    }
}
