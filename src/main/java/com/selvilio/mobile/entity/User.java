/*
 * Carries one user between the server JSON, an ORMLite table and Android parcels. Only the fields
 * marked DatabaseField are stored in the table, keyed by id, so token, setting, both lists and
 * pendingCount live only in memory, JSON and parcels. The UserImpl getters and the copying
 * constructor let users from the library side be turned into this type and back. writeToParcel and
 * the private Parcel constructor must keep one field order, since a parcel carries no names.
 * Identity rests on id alone, so two copies with different counts or follow state still count as
 * the same user.
 */
package com.selvilio.mobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvevo.lib.entity.UserImpl;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A user as the server sends it, stored in the user table and, for the logged user, as JSON in the
 * preferences. Two users are equal when their ids are.
 */
@DatabaseTable
public class User implements UserImpl, Parcelable {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String slug;
    @DatabaseField
    private String avatar;
    /**
     * Not a table column, so a user read back from the database has a null token.
     */
    private String token;
    @DatabaseField
    private String location;
    @DatabaseField
    private String profession;
    @DatabaseField
    private String bio;
    private Setting setting;
    @SerializedName("account_list")
    private List<Account> accountList;
    @SerializedName("link_list")
    private List<Links> linkList;
    /**
     * A Boolean rather than boolean so that a missing value stays null instead of becoming false.
     */
    @DatabaseField
    @SerializedName("is_following")
    private Boolean isFollowing;
    /**
     * An Integer so that an absent count stays null; it is neither stored in the table nor copied
     * from UserImpl.
     */
    @SerializedName("pending_count")
    private Integer pendingCount;
    @DatabaseField
    @SerializedName("feed_count")
    private String feedCount;
    @DatabaseField
    @SerializedName("follower_count")
    private String followerCount;
    @DatabaseField
    @SerializedName("following_count")
    private String followingCount;

    public User() {
    }

    /**
     * Copies only the nine values UserImpl exposes; profession, bio, token, setting, both lists
     * and pendingCount stay null.
     */
    public User(UserImpl userImpl) {
        id = userImpl.getImplId();
        name = userImpl.getImplName();
        avatar = userImpl.getImplAvatar();
        slug = userImpl.getImplSlug();
        location = userImpl.getImplLocation();
        feedCount = userImpl.getImplFeedCount();
        followerCount = userImpl.getImplFollowerCount();
        followingCount = userImpl.getImplFollowingCount();
        isFollowing = userImpl.getImplFollowing();
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding a field means adding it at the same
     * spot in both.
     */
    private User(Parcel in) {
        id = in.readString();
        name = in.readString();
        slug = in.readString();
        avatar = in.readString();
        token = in.readString();
        location = in.readString();
        profession = in.readString();
        bio = in.readString();
        setting = in.readParcelable(Setting.class.getClassLoader());
        // The int flag written before the list tells a null list, read as 0 and left null, from a
        // present one, even an empty one.
        if (in.readInt() == 1) {
            linkList = new ArrayList<>();
            in.readTypedList(linkList, Links.CREATOR);
        }
        // readValue pairs with writeValue, so a null Boolean or Integer comes back as null.
        isFollowing = (Boolean) in.readValue(Boolean.class.getClassLoader());
        pendingCount = (Integer) in.readValue(Integer.class.getClassLoader());
        feedCount = in.readString();
        followerCount = in.readString();
        followingCount = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public String getLocation() {
        return location;
    }

    public String getProfession() {
        return profession;
    }

    public String getBio() {
        return bio;
    }

    public Setting getSetting() {
        return setting;
    }

    public void setSetting(Setting setting) {
        this.setting = setting;
    }

    public List<Account> getAccountList() {
        return accountList;
    }

    public List<Links> getLinkList() {
        return linkList;
    }

    public Boolean getIsFollowing() {
        return isFollowing;
    }

    /**
     * Takes a primitive, so this setter can never clear the value back to null; setImplFollowing
     * can.
     */
    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public Integer getPendingCount() {
        return pendingCount;
    }

    @Override
    public String getImplId() {
        return id;
    }

    @Override
    public String getImplName() {
        return name;
    }

    @Override
    public String getImplAvatar() {
        return avatar;
    }

    @Override
    public String getImplSlug() {
        return slug;
    }

    @Override
    public String getImplLocation() {
        return location;
    }

    @Override
    public String getImplFeedCount() {
        return feedCount;
    }

    @Override
    public String getImplFollowerCount() {
        return followerCount;
    }

    @Override
    public String getImplFollowingCount() {
        return followingCount;
    }

    @Override
    public Boolean getImplFollowing() {
        return isFollowing;
    }

    @Override
    public void setImplFollowing(Boolean implFollowing) {
        isFollowing = implFollowing;
    }

    @Override
    public boolean equals(Object o) {
        // A user whose id is null is equal to no user; otherwise only the ids are compared.
        return o instanceof User && id != null && id.equals(((User) o).id);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id and otherwise the id's hash, so users that are equal by id
        // always share a hash.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    /**
     * Reads back in the same order in the private constructor; the account list is not carried.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(slug);
        dest.writeString(avatar);
        dest.writeString(token);
        dest.writeString(location);
        dest.writeString(profession);
        dest.writeString(bio);
        dest.writeParcelable(setting, flags);
        // Writes 1 when a list follows and 0 when it is null, the flag the reading constructor
        // checks before reading a list.
        dest.writeInt(linkList == null ? 0 : 1);
        if (linkList != null) {
            dest.writeTypedList(linkList);
        }
        // writeValue also records null, which writeInt could not do for these boxed values.
        dest.writeValue(isFollowing);
        dest.writeValue(pendingCount);
        dest.writeString(feedCount);
        dest.writeString(followerCount);
        dest.writeString(followingCount);
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
