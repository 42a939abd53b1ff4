/*
 * Mutable row built through setters that pairs a single Entries value with its group's title and
 * id, so a flat list can show grouped suggestions; no field is checked.
 */
package com.selvilio.mobile.entity;

/**
 * One suggestion row of the search list: the entry with the title and id of its group.
 */
public class SuggestedSearchTemp {
    private String id;
    private String title;
    private Entries entries;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Entries getEntries() {
        return entries;
    }

    public void setEntries(Entries entries) {
        this.entries = entries;
    }
}
