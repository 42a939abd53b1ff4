/*
 * Holds one titled URL of a profile, either parsed from JSON or built locally, and is parcelable
 * so it can travel in bundles. Links built by the constructor start unselected, while parsed links
 * take is_selected from the response.
 */
package com.selvilio.mobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A titled link of a profile. The selection only marks it in the edit list.
 */
public class Links implements Parcelable {
    private String title;
    private String url;
    @SerializedName("is_selected")
    private Boolean isSelected;

    public Links(String title, String url) {
        this.title = title;
        this.url = url;
        // A boxed false, so getIsSelected is non-null for links built here; parsed links may still
        // carry null.
        this.isSelected = false;
    }

    private Links(Parcel in) {
        title = in.readString();
        url = in.readString();
        // readValue mirrors writeValue and keeps a null flag null.
        isSelected = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    /**
     * Takes a primitive, so selection can be set either way but never back to null.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeValue(isSelected);
    }

    public static final Parcelable.Creator<Links> CREATOR = new Parcelable.Creator<Links>() {
        @Override
        public Links createFromParcel(Parcel source) {
            return new Links(source);
        }

        @Override
        public Links[] newArray(int size) {
            return new Links[size];
        }
    };
}
