/*
 * Stores one user in either the selected or the suggested interview list; the type column tells
 * the two lists apart, and the user row loads with it. Ids are generated on insert, and nothing
 * here stops the same user appearing in both lists.
 */
package com.selvilio.mobile.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A user cached in the selected or the suggested list of people to interview.
 */
@DatabaseTable
public class Interviewee {
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private Type type;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private User user;

    public void setType(Type type) {
        this.type = type;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public enum Type {SELECTED, SUGGESTED}
}
