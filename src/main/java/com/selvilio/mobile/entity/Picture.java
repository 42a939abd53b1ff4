/*
 * Describes one album image with its uri, date, location and selected flag. The hash joins date
 * and location with a bar, so a date "d" with a null location hashes the string "d|null".
 */
package com.selvilio.mobile.entity;

/**
 * An image of the album. Pictures of one date and place hash alike, so the album groups them under
 * one header.
 */
public class Picture {
    private String uri;
    private String date;
    private String location;
    private boolean selected;

    public String getUri() {
        return uri;
    }

    public String getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int hashCode() {
        return (date + "|" + location).hashCode();
    }
}
