/*
 * Carries a page title and URL between screens as a Parcelable.
 */
package com.alvevo.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A page to show in CHHWebViewActivity: its title and URL.
 */
public class WebViewItem implements Parcelable {

    private String title;
    private String url;

    public WebViewItem() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, so the two methods must change
     * together.
     */
    protected WebViewItem(Parcel in) {
        title = in.readString();
        url = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    /**
     * Parcelable requires this field: Android finds it by name to rebuild the object from an
     * intent or bundle.
     */
    public static final Creator<WebViewItem> CREATOR = new Creator<WebViewItem>() {
        @Override
        public WebViewItem createFromParcel(Parcel in) {
            return new WebViewItem(in);
        }

        @Override
        public WebViewItem[] newArray(int size) {
            return new WebViewItem[size];
        }
    };
}
