/*
 * Mutable holder whose equals and hashCode compare all three strings, so putting notifications in
 * a hash-based set keeps one of each equal set of values.
 */
package com.selvilio.mobile.entity;

import android.text.TextUtils;

/**
 * A received push: its alert, its custom JSON and its message. Equal pushes are shown once.
 */
public class SelvilioNotification {
    private String alert;
    private String custom;
    private String message;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test also turns away null, so equals(null) is false.
        if (!(o instanceof SelvilioNotification)) {
            return false;
        }
        SelvilioNotification other = (SelvilioNotification) o;
        // TextUtils.equals treats two nulls as equal, so two notifications with the same fields
        // left null still match.
        return TextUtils.equals(alert, other.alert) && TextUtils.equals(custom, other.custom)
                && TextUtils.equals(message, other.message);
    }

    @Override
    public int hashCode() {
        // A null field becomes the text null in the joined string; equal notifications always give
        // equal strings and so equal hashes, while unequal ones may collide, which the equals
        // check settles.
        return (alert + "|" + custom + "|" + message).hashCode();
    }
}
