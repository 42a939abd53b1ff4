/*
 * User preferences for a distance and six push-notification toggles, mapped to snake_case JSON
 * keys through Gson and passed between Android components as a Parcel. Each field starts with a
 * default, distance 1000 and every toggle true, which stays in place for keys missing from the
 * JSON when Gson builds the object through the no-argument constructor. The Parcel constructor
 * must read values in the order writeToParcel writes them.
 */
package com.selvilio.mobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Setting implements Parcelable {
    /**
     * distance has no SerializedName, so its JSON key follows the Gson instance's field naming
     * policy, by default the field name itself.
     */
    private Integer distance = 1000;
    @SerializedName("push_friend_reg")
    private Boolean pushFriendReg = true;
    @SerializedName("push_friend_pub")
    private Boolean pushFriendPub = true;
    @SerializedName("push_near")
    private Boolean pushNear = true;
    @SerializedName("push_subscriptions")
    private Boolean pushSubscriptions = true;
    @SerializedName("push_likes")
    private Boolean pushLikes = true;
    @SerializedName("push_new_follower")
    private Boolean pushNewFollower = true;

    /**
     * Leaves every default in place.
     */
    public Setting() {
    }

    /**
     * Boxed values go through readValue so a null written by writeValue comes back as null instead
     * of a default; this constructor is reached through CREATOR.
     */
    private Setting(Parcel in) {
        this.distance = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pushFriendReg = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.pushFriendPub = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.pushNear = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.pushSubscriptions = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.pushLikes = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.pushNewFollower = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Boolean getPushFriendReg() {
        return pushFriendReg;
    }

    public void setPushFriendReg(Boolean pushFriendReg) {
        this.pushFriendReg = pushFriendReg;
    }

    public Boolean getPushFriendPub() {
        return pushFriendPub;
    }

    public void setPushFriendPub(Boolean pushFriendPub) {
        this.pushFriendPub = pushFriendPub;
    }

    public Boolean getPushNear() {
        return pushNear;
    }

    public void setPushNear(Boolean pushNear) {
        this.pushNear = pushNear;
    }

    public Boolean getPushSubscriptions() {
        return pushSubscriptions;
    }

    public void setPushSubscriptions(Boolean pushSubscriptions) {
        this.pushSubscriptions = pushSubscriptions;
    }

    public Boolean getPushLikes() {
        return pushLikes;
    }

    public void setPushLikes(Boolean pushLikes) {
        this.pushLikes = pushLikes;
    }

    public Boolean getPushNewFollower() {
        return pushNewFollower;
    }

    public void setPushNewFollower(Boolean pushNewFollower) {
        this.pushNewFollower = pushNewFollower;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same seven-field order the Parcel constructor reads; a new field must go
        // at the same position on both sides.
        dest.writeValue(this.distance);
        dest.writeValue(this.pushFriendReg);
        dest.writeValue(this.pushFriendPub);
        dest.writeValue(this.pushNear);
        dest.writeValue(this.pushSubscriptions);
        dest.writeValue(this.pushLikes);
        dest.writeValue(this.pushNewFollower);
    }

    public static final Parcelable.Creator<Setting> CREATOR = new Parcelable.Creator<Setting>() {
        @Override
        public Setting createFromParcel(Parcel source) {
            return new Setting(source);
        }

        @Override
        public Setting[] newArray(int size) {
            return new Setting[size];
        }
    };
}
