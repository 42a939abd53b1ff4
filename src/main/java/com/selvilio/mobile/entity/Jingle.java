/*
 * Represents a frame image in three forms: a cached row, an object parsed by Gson and a parcelable
 * passed between screens. It also adapts itself to the lib's FrameImpl. The parcel writes every
 * field in the same order the parcel constructor reads them.
 */
package com.selvilio.mobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvevo.lib.entity.FrameImpl;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A frame (jingle) image that a post is published with. The frames the server lists for new posts
 * are kept with forPost set, in their order. Equal by id.
 */
@DatabaseTable
public class Jingle implements FrameImpl, Parcelable {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String image;
    /**
     * A nullable Integer, so a frame sent without an order stays null rather than 0.
     */
    @DatabaseField
    private Integer order;
    @DatabaseField
    @SerializedName("is_brand")
    private Boolean isBrand;
    /**
     * transient keeps Gson from reading or writing it, so a freshly parsed frame has false until
     * setForPost is called, while the database column still stores it.
     */
    @DatabaseField
    private transient boolean forPost;

    public Jingle() {
    }

    private Jingle(Parcel in) {
        id = in.readString();
        title = in.readString();
        image = in.readString();
        order = (Integer) in.readValue(Integer.class.getClassLoader());
        isBrand = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // The boolean crosses the parcel as 1 or 0 through writeInt and readInt; every read here
        // must match writeToParcel field for field.
        forPost = in.readInt() == 1;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public void setForPost(boolean forPost) {
        this.forPost = forPost;
    }

    @Override
    public String getImplName() {
        return title;
    }

    @Override
    public String getImplFrame() {
        return image;
    }

    @Override
    public String getImplId() {
        return id;
    }

    @Override
    public Boolean isBrand() {
        return isBrand;
    }

    @Override
    public boolean equals(Object o) {
        // A frame with a null id equals nothing, which keeps frames without an id apart in sets
        // and lists.
        return o instanceof Jingle && id != null && id.equals(((Jingle) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeValue(order);
        dest.writeValue(isBrand);
        dest.writeInt(forPost ? 1 : 0);
    }

    public static final Parcelable.Creator<Jingle> CREATOR = new Parcelable.Creator<Jingle>() {
        @Override
        public Jingle createFromParcel(Parcel source) {
            return new Jingle(source);
        }

        @Override
        public Jingle[] newArray(int size) {
            return new Jingle[size];
        }
    };
}
