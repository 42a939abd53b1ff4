/*
 * A Post extended with location, a local image path and a question count, made Parcelable so it
 * can pass between Android components. It can be built from a queued UploadInterview, and
 * UploadInterview has a matching constructor from PostData, so the two convert back and forth. The
 * private Parcel constructor and writeToParcel must read and write the same fields in the same
 * order. Equality prefers the uuid when both sides have one.
 */
package com.selvilio.mobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class PostData extends Post implements Parcelable {
    private Double lat;
    private Double lng;
    /**
     * transient keeps imagePath out of Java and default Gson serialization, though it still
     * travels in the parcel.
     */
    private transient String imagePath;
    private int questionsCount;

    public PostData() {
    }

    /**
     * Copies the fields UploadInterview stores; the upload's id becomes the uuid and id stays
     * unset, and a null question count throws NullPointerException when unboxed into the int
     * field.
     */
    public PostData(UploadInterview uploadInterview) {
        this.uuid = uploadInterview.getId();
        this.description = uploadInterview.getDescription();
        this.lat = uploadInterview.getLat();
        this.lng = uploadInterview.getLng();
        this.jingleId = uploadInterview.getJingleId();
        this.questionsCount = uploadInterview.getQuestionsCount();
        this.receiverId = uploadInterview.getReceiverId();
        this.questions = uploadInterview.getQuestions();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later read.
     */
    private PostData(Parcel in) {
        this.questions = in.readString();
        // readValue returns the boxed Double or null, matching the type tag writeValue wrote.
        this.lat = (Double) in.readValue(Double.class.getClassLoader());
        this.lng = (Double) in.readValue(Double.class.getClassLoader());
        this.imagePath = in.readString();
        this.questionsCount = in.readInt();
        this.id = in.readString();
        this.receiverId = in.readString();
        this.description = in.readString();
        this.facebook = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.twitter = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.location = in.readString();
        this.interview = in.readString();
        this.duration = (Double) in.readValue(Double.class.getClassLoader());
        this.date = in.readString();
        this.url = in.readString();
        this.likeCount = (Long) in.readValue(Long.class.getClassLoader());
        this.commentsCount = (Long) in.readValue(Long.class.getClassLoader());
        // -1 marks a missing date as written by writeToParcel, so null dates round-trip as null.
        long tmpUpdatedAt = in.readLong();
        this.updatedAt = tmpUpdatedAt == -1 ? null : new Date(tmpUpdatedAt);
        long tmpCreatedAt = in.readLong();
        this.createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        long tmpPublishedAt = in.readLong();
        this.publishedAt = tmpPublishedAt == -1 ? null : new Date(tmpPublishedAt);
        this.isMine = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isLiked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isSubscribed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isFriend = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isCommented = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Nested parcelables are read with their own class loaders so their CREATORs can be found.
        this.user = in.readParcelable(com.selvilio.mobile.entity.User.class.getClassLoader());
        this.receiver = in.readParcelable(com.selvilio.mobile.entity.User.class.getClassLoader());
        this.jingle = in.readParcelable(com.selvilio.mobile.entity.Jingle.class.getClassLoader());
        this.feed = in.readParcelable(Feed.class.getClassLoader());
        this.uuid = in.readString();
        this.jingleId = in.readString();
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }


    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getQuestionsCount() {
        return questionsCount;
    }

    public void setQuestionsCount(int questionsCount) {
        this.questionsCount = questionsCount;
    }

    /**
     * When both objects are PostData with a uuid, they match by uuid alone; if either uuid is
     * null, or o is not a PostData, Post's equality decides.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PostData) {
            PostData other = (PostData) o;
            if (uuid == null || other.getUuid() == null) {
                return super.equals(o);
            } else {
                return uuid.equals(other.getUuid());
            }
        }
        return super.equals(o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format the Parcel constructor depends on; boxed values use writeValue
     * so null survives.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.questions);
        dest.writeValue(this.lat);
        dest.writeValue(this.lng);
        dest.writeString(this.imagePath);
        dest.writeInt(this.questionsCount);
        dest.writeString(this.id);
        dest.writeString(this.receiverId);
        dest.writeString(this.description);
        dest.writeValue(this.facebook);
        dest.writeValue(this.twitter);
        dest.writeString(this.location);
        dest.writeString(this.interview);
        dest.writeValue(this.duration);
        dest.writeString(this.date);
        dest.writeString(this.url);
        dest.writeValue(this.likeCount);
        dest.writeValue(this.commentsCount);
        // Dates go out as epoch milliseconds, or -1 when null.
        dest.writeLong(this.updatedAt != null ? this.updatedAt.getTime() : -1);
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
        dest.writeLong(this.publishedAt != null ? this.publishedAt.getTime() : -1);
        dest.writeValue(this.isMine);
        dest.writeValue(this.isLiked);
        dest.writeValue(this.isSubscribed);
        dest.writeValue(this.isFriend);
        dest.writeValue(this.isCommented);
        // writeParcelable records each object's class name before its contents, which
        // readParcelable needs to pick the CREATOR; a null object is written as a null class name.
        dest.writeParcelable(this.user, 0);
        dest.writeParcelable(this.receiver, 0);
        dest.writeParcelable(this.jingle, 0);
        dest.writeParcelable(this.feed, 0);
        dest.writeString(this.uuid);
        dest.writeString(this.jingleId);
    }

    public static final Parcelable.Creator<PostData> CREATOR = new Parcelable.Creator<PostData>() {
        @Override
        public PostData createFromParcel(Parcel source) {
            return new PostData(source);
        }

        @Override
        public PostData[] newArray(int size) {
            return new PostData[size];
        }
    };
}
