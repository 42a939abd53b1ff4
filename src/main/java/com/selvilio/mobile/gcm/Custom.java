/*
 * Read-only holder Gson fills from a push's custom JSON; nothing checks that the type string is
 * one of the expected values.
 */
package com.selvilio.mobile.gcm;

import com.google.gson.annotations.SerializedName;

/**
 * The "custom" JSON of a push message: its type (comment, friend, post, like), the post it is
 * about and, for friend and like pushes, the activity behind it.
 */
public class Custom {

    private String type;
    @SerializedName("post_id")
    private String postId;
    /**
     * A nested object that stays null when the JSON has no activities key, as any push other than
     * friend or like may lack one.
     */
    private Activities activities;

    public String getType() {
        return type;
    }

    public String getPostId() {
        return postId;
    }

    public Activities getActivities() {
        return activities;
    }

    /**
     * The friend who joined or liked, and the post liked.
     */
    public static class Activities {

        @SerializedName("friend_id")
        private String friendId;
        /**
         * Read independently of the outer postId, so the two may differ or either may be null.
         */
        @SerializedName("post_id")
        private String postId;

        public String getFriendId() {
            return friendId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
