/*
 * Models an interview post in three forms at once: a cached ORMLite row, an object parsed by Gson
 * and a parcelable handed between screens. Foreign fields (sender, receiver, jingle and
 * personalized comment) load with the row. Lists such as hashtags, likers and comments come only
 * from JSON or setters and are not columns. writeToParcel and the parcel constructor must keep
 * exactly the same order, because each read consumes the next written value.
 */
package com.selvilio.mobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * An interview post: the questions one user sent to another and, once published, the answer.
 * Cached in the post table; its likers live in the liker table. Two posts are equal when their ids
 * are. Transient fields are local state that the server neither sends nor reads.
 */
@DatabaseTable
public class Post implements Parcelable {
    /**
     * Status strings for a post whose answer is out and for one still waiting; status itself holds
     * any string.
     */
    public static final String PUBLISHED = "published";
    public static final String PENDING = "pending";

    @DatabaseField(id = true)
    protected String id;
    /**
     * uuid and error are neither columns nor transient, so they come only from JSON or setters and
     * survive in memory and in parcels, but not in the cache.
     */
    protected String uuid;
    protected String error;
    @DatabaseField
    protected String status;
    @DatabaseField
    protected String description;
    @DatabaseField
    @SerializedName("jingle_id")
    protected String jingleId;
    @DatabaseField
    @SerializedName("receiver_id")
    protected String receiverId;
    @DatabaseField
    protected String questions;
    @DatabaseField
    protected String location;
    @DatabaseField
    protected String interview;
    @DatabaseField
    protected String date;
    @DatabaseField
    protected String url;
    /**
     * The share flags are not columns, so a post read from the cache has them null.
     */
    protected Boolean facebook;
    protected Boolean twitter;
    /**
     * Boxed flags stay null when the server leaves them out. Getters return them unchanged, so
     * unboxing a missing flag throws.
     */
    @DatabaseField
    @SerializedName("is_mine")
    protected Boolean isMine;
    @DatabaseField
    @SerializedName("is_liked")
    protected Boolean isLiked;
    @DatabaseField
    @SerializedName("is_subscribed")
    protected Boolean isSubscribed;
    @DatabaseField
    @SerializedName("is_friend")
    protected Boolean isFriend;
    @DatabaseField
    @SerializedName("is_commented")
    protected Boolean isCommented;
    @DatabaseField
    protected Double duration;
    /**
     * Counts are boxed too and may be null when a response omits them.
     */
    @DatabaseField
    @SerializedName("like_count")
    protected Long likeCount;
    @DatabaseField
    @SerializedName("comments_count")
    protected Long commentsCount;
    @DatabaseField
    @SerializedName("updated_at")
    protected Date updatedAt;
    @DatabaseField
    @SerializedName("created_at")
    protected Date createdAt;
    @DatabaseField
    @SerializedName("published_at")
    protected Date publishedAt;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    protected User user;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    protected User receiver;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    protected Jingle jingle;
    /**
     * Transient, so Gson ignores it, and it is not a column; the tie to a feed is kept on Feed's
     * post column instead.
     */
    protected transient Feed feed;
    @DatabaseField
    private int unread;
    @SerializedName("hash_tags")
    private List<String> hashTags;
    @SerializedName("likes_user_list")
    private List<User> likesUserList;
    @SerializedName("comment_list")
    private List<Comment> commentList;
    /**
     * Gson skips this field, and the parcel does not carry it.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private transient PersonalizeComment personalizeComment;
    /**
     * answerPath, current and interviewStatus live only in memory and in parcels.
     */
    private transient List<String> answerPath;
    private transient float current;
    private transient InterviewStatus interviewStatus;

    public Post() {
    }

    /**
     * A queued answer upload: the post id and the answer files, which the row keeps comma-joined.
     */
    public Post(UploadInterview uploadInterview) {
        id = uploadInterview.getId();
        // The row's comma-joined paths split back into a list, so "a,b" gives [a, b]. The
        // ArrayList copy is needed because Arrays.asList is fixed-size and the list may later
        // change.
        answerPath = new ArrayList<>(Arrays.asList(uploadInterview.getAnswerPath().split(",")));
    }

    /**
     * Reads in the order writeToParcel writes; the comment list is not carried.
     */
    protected Post(Parcel in) {
        // Adding a field means putting its read here and its write in writeToParcel at the same
        // position; otherwise every later field reads the wrong data.
        id = in.readString();
        uuid = in.readString();
        error = in.readString();
        status = in.readString();
        description = in.readString();
        jingleId = in.readString();
        receiverId = in.readString();
        questions = in.readString();
        location = in.readString();
        interview = in.readString();
        date = in.readString();
        url = in.readString();
        // readValue restores a null flag as null, because writeValue tags each value with its
        // type.
        facebook = (Boolean) in.readValue(Boolean.class.getClassLoader());
        twitter = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isMine = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isLiked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isSubscribed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isFriend = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isCommented = (Boolean) in.readValue(Boolean.class.getClassLoader());
        duration = (Double) in.readValue(Double.class.getClassLoader());
        likeCount = (Long) in.readValue(Long.class.getClassLoader());
        commentsCount = (Long) in.readValue(Long.class.getClassLoader());
        // writeSerializable accepts null and readSerializable returns it, so missing dates survive
        // as null.
        updatedAt = (Date) in.readSerializable();
        createdAt = (Date) in.readSerializable();
        publishedAt = (Date) in.readSerializable();
        // Nested parcelables are read with their own class loader, and a null written by
        // writeParcelable reads back as null.
        user = in.readParcelable(User.class.getClassLoader());
        receiver = in.readParcelable(User.class.getClassLoader());
        jingle = in.readParcelable(Jingle.class.getClassLoader());
        feed = in.readParcelable(Feed.class.getClassLoader());
        unread = in.readInt();
        // createStringArrayList returns null when writeStringList was given null, so hashTags
        // keeps its null.
        hashTags = in.createStringArrayList();
        // A 1 or 0 marker before the list says whether likers follow, so a null list stays null
        // instead of becoming empty.
        if (in.readInt() == 1) {
            likesUserList = in.createTypedArrayList(User.CREATOR);
        }
        answerPath = in.createStringArrayList();
        current = in.readFloat();
        interviewStatus = in.readParcelable(InterviewStatus.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getJingleId() {
        return jingleId;
    }

    public void setJingleId(String jingleId) {
        this.jingleId = jingleId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getQuestions() {
        return questions;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    public String getInterview() {
        return interview;
    }

    public String getDate() {
        return date;
    }

    /**
     * The creation time in the app's date format, or null when the server sent none.
     */
    public String getCreatedDate() {
        // A new SimpleDateFormat on each call, because the class is not thread-safe. Locale.US
        // keeps the digits ASCII whatever the device locale, but the time zone is the device
        // default, so the same instant prints differently across zones.
        return createdAt == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(createdAt);
    }

    public String getUrl() {
        return url;
    }

    public Boolean getIsMine() {
        return isMine;
    }

    /**
     * The setters take primitives, so a flag set through them is never null afterwards.
     */
    public void setIsMine(boolean isMine) {
        this.isMine = isMine;
    }

    public Boolean getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public Boolean getIsSubscribed() {
        return isSubscribed;
    }

    public void setIsSubscribed(boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public Boolean getIsCommented() {
        return isCommented;
    }

    public void setIsCommented(boolean isCommented) {
        this.isCommented = isCommented;
    }

    public Double getDuration() {
        return duration;
    }

    public Long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Long likeCount) {
        this.likeCount = likeCount;
    }

    public Long getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(Long commentsCount) {
        this.commentsCount = commentsCount;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getReceiver() {
        return receiver;
    }

    public Jingle getJingle() {
        return jingle;
    }

    public int getUnread() {
        return unread;
    }

    public List<String> getHashTags() {
        return hashTags;
    }

    public List<User> getLikesUserList() {
        return likesUserList;
    }

    public void setLikesUserList(List<User> likesUserList) {
        this.likesUserList = likesUserList;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public PersonalizeComment getPersonalizeComment() {
        return personalizeComment;
    }

    public void setPersonalizeComment(PersonalizeComment personalizeComment) {
        this.personalizeComment = personalizeComment;
    }

    public List<String> getAnswerPath() {
        return answerPath;
    }

    public void setAnswerPath(ArrayList<String> answerPath) {
        // Takes an ArrayList only, while the constructor from an upload and the parcel both also
        // produce ArrayList instances.
        this.answerPath = answerPath;
    }

    public float getCurrent() {
        return current;
    }

    public void setCurrent(float current) {
        this.current = current;
    }

    public InterviewStatus getInterviewStatus() {
        return interviewStatus;
    }

    public void setInterviewStatus(InterviewStatus interviewStatus) {
        this.interviewStatus = interviewStatus;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the server id alone. A post with a null id equals nothing, itself included,
        // and hashes to 0.
        return o instanceof Post && id != null && id.equals(((Post) o).id);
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
        dest.writeString(uuid);
        dest.writeString(error);
        dest.writeString(status);
        dest.writeString(description);
        dest.writeString(jingleId);
        dest.writeString(receiverId);
        dest.writeString(questions);
        dest.writeString(location);
        dest.writeString(interview);
        dest.writeString(date);
        dest.writeString(url);
        dest.writeValue(facebook);
        dest.writeValue(twitter);
        dest.writeValue(isMine);
        dest.writeValue(isLiked);
        dest.writeValue(isSubscribed);
        dest.writeValue(isFriend);
        dest.writeValue(isCommented);
        dest.writeValue(duration);
        dest.writeValue(likeCount);
        dest.writeValue(commentsCount);
        dest.writeSerializable(updatedAt);
        dest.writeSerializable(createdAt);
        dest.writeSerializable(publishedAt);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(receiver, flags);
        dest.writeParcelable(jingle, flags);
        // Feed's parcel carries no post, so writing the feed here does not recurse back into this
        // post.
        dest.writeParcelable(feed, flags);
        dest.writeInt(unread);
        dest.writeStringList(hashTags);
        // The marker lets the reader tell a null list from an empty one; it must stay just before
        // the list.
        dest.writeInt(likesUserList == null ? 0 : 1);
        if (likesUserList != null) {
            dest.writeTypedList(likesUserList);
        }
        // writeStringList(null) writes a marker that createStringArrayList turns back into null.
        dest.writeStringList(answerPath);
        dest.writeFloat(current);
        dest.writeParcelable(interviewStatus, flags);
    }

    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
