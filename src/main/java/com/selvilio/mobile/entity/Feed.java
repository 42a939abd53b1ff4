/*
 * Links a cached post to one feed tab: each row has a generated id, a tab type and a foreign post
 * loaded with it. The parcel form carries only the id and the type name, so the post field is null
 * after unparceling.
 */
package com.selvilio.mobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A post cached in one of the main feeds. The type names are the upper-cased tab names.
 */
@DatabaseTable
public class Feed implements Parcelable {
    @DatabaseField(generatedId = true)
    private Long id;
    @DatabaseField
    private Type type;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Post post;

    public Feed() {
    }

    /**
     * The post is not carried, as the post carries its feed.
     */
    private Feed(Parcel in) {
        // readValue pairs with writeValue and keeps a null id, as on a feed not yet saved, as
        // null.
        id = (Long) in.readValue(Long.class.getClassLoader());
        String typeName = in.readString();
        // The enum travels by its name, so valueOf must find a constant of the same name on the
        // reading side or it throws.
        type = typeName == null ? null : Type.valueOf(typeName);
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        // The write order here, id then type name, is the order the parcel constructor reads.
        dest.writeString(type == null ? null : type.name());
    }

    public static final Parcelable.Creator<Feed> CREATOR = new Parcelable.Creator<Feed>() {
        @Override
        public Feed createFromParcel(Parcel source) {
            return new Feed(source);
        }

        @Override
        public Feed[] newArray(int size) {
            return new Feed[size];
        }
    };

    public enum Type {AROUND, FOLLOWING, TRENDING}
}
