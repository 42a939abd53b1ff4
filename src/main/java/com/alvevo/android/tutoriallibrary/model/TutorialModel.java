/*
 * Plain mutable holder for a tutorial's title, version number and ordered content ids; the title
 * can be set but has no getter here.
 */
package com.alvevo.android.tutoriallibrary.model;

import java.util.ArrayList;

/**
 * One tutorial of a kit: the kit's title, the tutorial's version and its content ids in order.
 */
public class TutorialModel {
    private String title;
    private int version;
    private ArrayList<String> contents;

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show here.
     */
    public ArrayList<String> getContents() {
        return contents;
    }

    public void setContents(ArrayList<String> contents) {
        this.contents = contents;
    }
}
