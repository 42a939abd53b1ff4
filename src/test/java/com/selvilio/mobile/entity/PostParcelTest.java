/*
 * Checks that a Post and a PostData parsed from one server reply come through a Parcel round trip
 * with their fields, nested user, jingle, likes and tags intact. The JSON is parsed with Gson
 * using the date pattern of created_at, then copy writes the object, rewinds the parcel and
 * rebuilds it through the type's CREATOR.
 */
package com.selvilio.mobile.entity;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Posts travel between screens as extras; what the server sent must survive the parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class PostParcelTest {
    /**
     * One reply that covers nested objects and lists, so each of them has to be written and read
     * back in matching order.
     */
    private static final String JSON = "{\"id\":\"p1\",\"status\":\"pending\",\"like_count\":2,\"created_at\":\"2026-12-01 10:00:00\","
            + "\"user\":{\"id\":\"u1\",\"name\":\"Ann\",\"setting\":{\"distance\":50},\"link_list\":[{\"title\":\"Site\",\"url\":\"http://localhost/\"}]},"
            + "\"jingle\":{\"id\":\"j1\",\"image\":\"http://localhost/j1.png\"},\"likes_user_list\":[{\"id\":\"u2\"}],\"hash_tags\":[\"news\"]}";

    private static <T extends Parcelable> T copy(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds to the start; without this, createFromParcel would begin reading after the
        // written data.
        parcel.setDataPosition(0);
        T result = creator.createFromParcel(parcel);
        // The parcel is recycled once read, so the result must not depend on it.
        parcel.recycle();
        return result;
    }

    @Test
    public void postAndPostDataKeepWhatTheServerSent() {
        // Parsed with the same pattern the created_at text uses, so getCreatedDate can be compared
        // with the raw string.
        Post post = copy(new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(JSON, Post.class), Post.CREATOR);
        assertEquals(Post.PENDING, post.getStatus());
        assertEquals(Long.valueOf(2), post.getLikeCount());
        assertEquals("2026-12-01 10:00:00", post.getCreatedDate());
        assertEquals("Ann", post.getUser().getName());
        assertEquals(Integer.valueOf(50), post.getUser().getSetting().getDistance());
        assertEquals("http://localhost/", post.getUser().getLinkList().get(0).getUrl());
        assertEquals("http://localhost/j1.png", post.getJingle().getImage());
        assertEquals("u2", post.getLikesUserList().get(0).getId());
        assertEquals("news", post.getHashTags().get(0));

        PostData postData = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(JSON, PostData.class);
        // The uuid is not in the JSON; it is set here to check that PostData also parcels a field
        // the server never sends.
        postData.setUuid("local-1");
        PostData copy = copy(postData, PostData.CREATOR);
        assertEquals("local-1", copy.getUuid());
        assertEquals("Ann", copy.getUser().getName());
        assertEquals("j1", copy.getJingle().getId());
    }
}
