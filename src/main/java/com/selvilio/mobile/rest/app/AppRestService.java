/*
 * Declares the backend endpoints for the proxy that AppRestController builds from this interface,
 * with paths relative to its configured endpoint. Methods come in three styles. Observable methods
 * run when subscribed. Void methods with a Callback run asynchronously. Methods with a plain
 * return type run synchronously on the calling thread and throw the throwable from handleError on
 * failure. Every call passes through the controller's interceptor, so the login and device headers
 * are attached automatically.
 */
package com.selvilio.mobile.rest.app;

import com.selvilio.mobile.entity.Data;
import com.selvilio.mobile.entity.ProfileBio;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.rest.app.respone.FeedWarper;
import com.selvilio.mobile.rest.app.respone.Response;
import com.selvilio.mobile.rest.app.respone.UserWrapper;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

import rx.Observable;

public interface AppRestService {

    @GET("/me")
    Observable<Response> getMe();

    /**
     * Synchronous POST with no body; it blocks the calling thread.
     */
    @POST("/me")
    User posetMe();

    /**
     * The ProfileBio is sent as a JSON body through the controller's Gson converter.
     */
    @PUT("/me")
    void updateMe(@Body ProfileBio profileBio, Callback<Response> callback);

    /**
     * Multipart request whose two string values travel as separate text parts.
     */
    @Multipart
    @POST("/push-token")
    void pushToken(@Part("platform") String platform,
                   @Part("token") String token, Callback<Response> callback);

    @Multipart
    @POST("/logout")
    void logout(@Part("token") String token, Callback<Response> callback);

    @GET("/jingles")
    Observable<Response> frames();

    /**
     * Multipart, while socialToken below sends the same two fields form-url-encoded to a different
     * path.
     */
    @Multipart
    @POST("/social-login")
    Observable<Response> socialLogin(@Part("provider") String provider, @Part("token") String token);

    @FormUrlEncoded
    @POST("/social-token")
    Observable<Response> socialToken(@Field("provider") String provider, @Field("token") String token);

    @GET("/suggestions")
    Observable<Data> getSuggested();

    /**
     * Coordinates and page become query parameters, e.g. feed("x", 1.5, 2.0, 3) requests
     * /feed/x?lat=1.5&lng=2.0&page=3.
     */
    @GET("/feed/{type}")
    Observable<FeedWarper> feed(@Path("type") String type, @Query("lat") double lat, @Query("lng") double lng , @Query("page") int page);

    /**
     * Following and unfollowing share one path and differ only in POST versus DELETE.
     */
    @POST("/follow/{user_id}")
    Observable<Response> follow(@Path("user_id") String userId);

    @DELETE("/follow/{user_id}")
    Observable<Response> unfollow(@Path("user_id") String userId);

    @GET("/followers/{user_id}")
    Observable<Response> followers(@Path("user_id") String userId, @Query("page") int page);

    @GET("/following/{user_id}")
    Observable<Response> following(@Path("user_id") String userId, @Query("page") int page);

    @GET("/search")
    Observable<FeedWarper> search(@Query("text") String text, @Query("page") int page);

    @GET("/search-users")
    Observable<Response> suggested(@Query("username") String username, @Query("page") int page);

    /**
     * Issues exactly the same request as userProfile below: same URL, path value and page query.
     */
    @GET("/user/{user_id}")
    Observable<FeedWarper> userProfileFeed(@Path("user_id") String userId, @Query("page") int page);


    @GET("/user/{user_id}")
    Observable<FeedWarper> userProfile(@Path("user_id") String userId, @Query("page") int page);

    // the path is inserted as given, so it may contain slashes
    @GET("/{url}")
    Observable<FeedWarper> searchWorld(@Path(value = "url",encode = false) String url);

    /**
     * Synchronous multipart upload. Retrofit 1 skips null part values, so the boxed coordinates
     * and share flags are left out when null, while the int count is always sent.
     */
    @Multipart
    @POST("/post")
    Response post(
            @Part("questions") TypedFile crops,
            @Part("description") String title,
            @Part("lat") Double latitude,
            @Part("lng") Double longitude,
            @Part("jingle_id") String jingle_id,
            @Part("questions_count") int itemCount,
            @Part("receiver_id") String topic_id,
            @Part("facebook") Boolean onFacebook,
            @Part("twitter") Boolean onTwitter
    );

    /**
     * Liking and unliking share one path and differ only in POST versus DELETE, with the result
     * delivered to the callback.
     */
    @POST("/post-like/{post_id}")
    void likePost(@Path("post_id") String postId, Callback<Response> callback);

    @DELETE("/post-like/{post_id}")
    void unLikePost(@Path("post_id") String postId, Callback<Response> callback);

    @GET("/post-likes/{post_id}")
    Observable<UserWrapper<User>> getLikes(@Path("post_id") String postId, @Query("page") int page);

    /**
     * The report reason travels as a query parameter even though the method is POST.
     */
    @POST("/post-report/{post_id}")
    void reportPost(@Path("post_id") String postId, @Query("reason") String reason, Callback<Response> callback);

    /**
     * Synchronous; blocks the caller and returns the parsed Response.
     */
    @POST("/comment-report/{post_id}/{comment_id}")
    Response reportComment(@Path("post_id") String postId, @Path("comment_id") String commentId);

    @POST("/subscribe/{post_id}")
    void subscribePost(@Path("post_id") String postId, Callback<Response> callback);

    @DELETE("/subscribe/{post_id}")
    void unSubscribePost(@Path("post_id") String postId, Callback<Response> callback);

    /**
     * Same URL as getPostAnswer below, offered in callback style instead of Observable style.
     */
    @GET("/post/{post_id}")
    void getPost(@Path("post_id") String postId, Callback<Response> callback);

    @GET("/post/{post_id}")
    Observable<Response> getPostAnswer(@Path("post_id") String postId );

    @DELETE("/post/{post_id}")
    void deletePost(@Path("post_id") String postId, Callback<Response> callback);

    @POST("/reject-post/{post_id}")
    void reject(@Path("post_id") String postId, Callback<Response> callback);

    /**
     * Synchronous multipart upload of the interview file as a single part.
     */
    @Multipart
    @POST("/answer-post/{post_id}")
    Response interview(@Path("post_id") String postId, @Part("interview") TypedFile interview);

    /**
     * The boolean fills the path as true or false and the text goes in the query, e.g.
     * createComment("7", true, "hi") requests /comment/7/true?comment=hi.
     */
    @POST("/comment/{post_id}/{full}")
    Observable<Response> createComment(@Path("post_id") String postId, @Path("full") boolean full,  @Query("comment") String comment);

    @DELETE("/comment/{post_id}/{comment_id}")
    Response deleteComment(@Path("post_id") String postId, @Path("comment_id") String commentId);

    /**
     * Page and commentId are boxed, so a null value is left out of the query string rather than
     * sent.
     */
    @GET("/comments/{post_id}")
    Observable<Response> comments(@Path("post_id") String postId, @Query("page") Integer page, @Query("comment_id") String commentId);


    @GET("/activity/{user_id}")
    Observable<Response> getActivities(@Path("user_id") String userId, @Query("since") String since, @Query("page") int page);

    /**
     * The path keeps its trailing slash, so the request goes to /users-suggested/ with the page
     * query.
     */
    @GET("/users-suggested/")
    Observable<Response> suggestedInterview(@Query("page") int page);

    /**
     * The int parameter named lat is sent as the distance part; the six string values follow as
     * separate push-setting parts.
     */
    @Multipart
    @POST("/settings")
    void setting(@Part("distance") int lat,
                 @Part("push_friend_reg") String pushFriend,
                 @Part("push_friend_pub") String push_friend_pub,
                 @Part("push_near") String push_near,
                 @Part("push_likes") String push_likes,
                 @Part("push_new_follower") String push_new_follower,
                 @Part("push_subscriptions") String push_subscriptions,
                 Callback<Response> callback);

    /**
     * Overload without distance, push_likes and push_new_follower, so those parts are not sent at
     * all.
     */
    @Multipart
    @POST("/settings")
    void setting( @Part("push_friend_reg") String pushFriend,
                  @Part("push_friend_pub") String push_friend_pub,
                  @Part("push_near") String push_near, @Part("push_subscriptions") String push_subscriptions,
                  Callback<Response> callback);
}
