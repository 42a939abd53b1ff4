/*
 * Read-only holder Gson fills from JSON; with no setters, its fields change only through
 * deserialization.
 */
package com.selvilio.mobile.entity;

import java.util.List;

/**
 * A group of search suggestions under a title.
 */
public class SuggestedSearch {
    private String title;
    private List<Entries> entries;

    public String getTitle() {
        return title;
    }

    public List<Entries> getEntries() {
        return entries;
    }
}
