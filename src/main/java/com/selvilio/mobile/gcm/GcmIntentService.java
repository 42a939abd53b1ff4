package com.selvilio.mobile.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.answer.AnswerActivity;
import com.selvilio.mobile.activity.comment.CommentActivity;
import com.selvilio.mobile.activity.detail.DetailActivity;
import com.selvilio.mobile.activity.login.LoginActivity;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.activity.userprofilesettings.UserProfilesSettingsActivity;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.SelvilioNotification;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.rest.app.AppRestService;
import com.selvilio.mobile.rest.app.respone.Response;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.alvevo.lib.util.StringUtil;
import com.selvilio.mobile.util.Util;

import retrofit.Callback;
import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Turns GCM intents into SelvilioNotification objects, pushes them through an Rx stream and posts one
 * system notification under a fixed ID.
 */
public class GcmIntentService extends IntentService {

    /**
     * Every notification uses this ID, so each new one replaces the one currently shown.
     */
    public static final int NOTIFICATION_ID = 1;
    private static final String COMMENT = "comment";
    private static final String FRIEND = "friend";
    private static final String POST = "post";
    private static final String LIKE = "like";
    GCMIntentListener gcmIntentListener;
    Subscription subscription;
    private String TAG_MP_MESSAGE = "mp_message";
    private String TAG_MESSAGE = "message";
    private String TAG_CUSTOM = "custom";
    private String TAG_ALERT = "alert";
    private String TAG_SEND_ERROR = "GCM ERROR ::";
    private String TAG_SEND_RECEIVED = "GCM RECEIVED ::";
    private String TAG_DELETED_MESSAGED = "GCM DELETED MESSAGE ON SERVER ::";
    private NotificationManager mNotificationManager;
    /**
     * Shared field that handleNotification writes; the POST callback and the mixpanel branch use a
     * local of the same name.
     */
    private PendingIntent resultPendingIntent = null;
    private AppRestService appRestService = AppRestController.getInstance().getAppRestService();

    public GcmIntentService() {
        super("GcmIntentService");
    }

    public void setGcmIntentListener(GCMIntentListener gcmIntentListener) {
        this.gcmIntentListener = gcmIntentListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The Observable only installs the listener once it is subscribed, so gcmIntentListener
        // stays null until the subscribe call below.
        Observable<SelvilioNotification> observable = Observable.create(new Observable.OnSubscribe<SelvilioNotification>() {
            @Override
            public void call(final Subscriber<? super SelvilioNotification> subscriber) {
                setGcmIntentListener(new GCMIntentListener() {
                    @Override
                    public void onHandleNotification(SelvilioNotification selvilioNotification) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(selvilioNotification);
                        }
                    }
                });
            }
        });


        // distinct() drops any notification equal to one seen before for as long as this service
        // instance lives, based on SelvilioNotification equality.
        subscription = observable
                .distinct()
                .subscribe(this::handleNotification, this::onHandleError);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unsubscribing makes the listener check isUnsubscribed and stop emitting after the
        // service is destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Hatayı basan methot
     *
     * @param throwable throwable
     */
    final void onHandleError(final Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SelvilioNotification notificationEntity;

        String custom = null;
        String alert = null;
        String message = null;

        Bundle extras = intent.getExtras();

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        /**
         * Message type of the intent as reported by GCM
         */
        String messageType = gcm.getMessageType(intent);

        /**
         * If extras is null or empty, then there is nothing to process
         */
        if (extras != null && !extras.isEmpty()) {

            /**
             * Mixpanel push message
             */
            if (extras.containsKey(TAG_MP_MESSAGE)) {
                //Process a Mixpanel push.
                Log.d("MIXPANEL_MESSAGE ::", "RECEIVED");

                //Redirect to the main screen.
                Intent resultIntent = new Intent(this, MainActivity.class);
                // Request code 0 with no flags, so an existing PendingIntent for the same Intent
                // is reused as it is.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);

                // alert is still null at this point, so mixpanel pushes get no ticker text.
                sendNotification(extras.getString(TAG_MP_MESSAGE), alert, resultPendingIntent);

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

                // The PendingIntent is null, so sendNotification falls back to opening
                // LoginActivity.
                sendNotification(TAG_SEND_ERROR + extras.toString(), alert, null);

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

                sendNotification(TAG_DELETED_MESSAGED + extras.toString(), alert, null);

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {


                /**
                 * Alert text of the notification
                 */
                if (extras.containsKey(TAG_ALERT))
                    alert = extras.getString(TAG_ALERT);

                /**
                 * Custom payload, may contain data such as a person ID
                 */
                if (extras.containsKey(TAG_CUSTOM))
                    custom = extras.getString(TAG_CUSTOM);

                /**
                 * that contains the message
                 */
                if (extras.containsKey(TAG_MESSAGE))
                    message = extras.getString(TAG_MESSAGE);

                // Logs the full extras bundle on every regular message.
                Util.log(TAG_SEND_RECEIVED + extras.toString());

                notificationEntity = new SelvilioNotification();
                notificationEntity.setAlert(alert);
                notificationEntity.setCustom(custom);
                notificationEntity.setMessage(message);

                /**
                 * Passes the received gcm message on.
                 */
                gcmIntentListener.onHandleNotification(notificationEntity);

            }
        }
        /**
         * Release the wake lock held by the receiver
         */
        GcmReceiver.completeWakefulIntent(intent);
    }

    /**
     * Notification method
     *
     * @param selvilioNotification notification
     */
    final void handleNotification(SelvilioNotification selvilioNotification) {

        // Gson returns null for a null or empty custom string, so an empty object is parsed
        // instead and the type stays empty.
        Custom custom = new Gson().fromJson(StringUtil.isNotEmpty(selvilioNotification.getCustom()) ? selvilioNotification.getCustom() : "{}", Custom.class);

        // Default target when the type is missing or unknown, though the final else replaces it
        // with MainActivity.
        Intent resultIntent = new Intent(this, LoginActivity.class);
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Type values are compared case-sensitively against the constants above.
        if (StringUtil.isNotEmpty(custom.getType()) && custom.getType().equals(COMMENT)) {

            // send to activity
            Post post = new Post();
            post.setId(custom.getPostId());
            resultIntent = new Intent(this, CommentActivity.class);
            resultIntent.putExtra("extra-feed-item", post);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Adds the back stack
            stackBuilder.addParentStack(MainActivity.class);
            // Adds the Intent to the top of the stack
            stackBuilder.addNextIntent(resultIntent);
            // Gets a PendingIntent containing the entire back stack
            resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);


            // Tells any open screen listening in-process about the new comment without waiting for
            // the notification to be tapped.
            Intent intent = new Intent("action-new-comment");
            intent.putExtra("extra-post", post);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            incrementNotif(this);

        } else if (StringUtil.isNotEmpty(custom.getType()) && custom.getType().equals(FRIEND)) {

            // send to activity
            User friendship = new User();
            // Assumes activities is present for friend pushes; the like branch checks it first,
            // this branch does not.
            friendship.setId(custom.getActivities().getFriendId());

            resultIntent = new Intent().setClass(this, UserProfilesSettingsActivity.class);
            resultIntent.putExtra("extra-user-profile", friendship);
            // A distinct action on each push keeps the system from matching an older PendingIntent
            // and reusing its extras.
            resultIntent.setAction(Long.toString(System.currentTimeMillis()));
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Adds the back stack
            stackBuilder.addParentStack(MainActivity.class);
            // Adds the Intent to the top of the stack
            stackBuilder.addNextIntent(resultIntent);
            // Gets a PendingIntent containing the entire back stack
            resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            incrementNotif(this);

        } else if (StringUtil.isNotEmpty(custom.getType()) && custom.getType().equals(POST)) {

            // Asynchronous call: the callback posts the notification, so this branch returns
            // without reaching the final sendNotification below.
            appRestService.getPost(custom.getPostId(), new Callback<Response>() {

                Intent resultIntent = null;

                @Override
                public void success(Response response, retrofit.client.Response response2) {
                    try {
                        // Published posts open DetailActivity, all others open AnswerActivity
                        // marked as coming from a notification.
                        String status = response.getPost().getStatus();
                        if (status.equals(Post.PUBLISHED)) {
                            Post post = new Post();
                            post.setId(response.getPost().getId());
                            resultIntent = new Intent(GcmIntentService.this, DetailActivity.class);
                            resultIntent.putExtra("extra-feed-item", post);


                            TaskStackBuilder stackBuilder = TaskStackBuilder.create(GcmIntentService.this);
                            // Adds the back stack
                            stackBuilder.addParentStack(MainActivity.class);
                            // Adds the Intent to the top of the stack
                            stackBuilder.addNextIntent(resultIntent);
                            // Gets a PendingIntent containing the entire back stack
                            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                            incrementNotif(GcmIntentService.this);

                            sendNotification(selvilioNotification.getMessage(), selvilioNotification.getAlert(), resultPendingIntent);

                        } else {
                            Post post = new Post();
                            post.setId(response.getPost().getId());
                            resultIntent = new Intent(GcmIntentService.this, AnswerActivity.class);
                            resultIntent.putExtra("extra-feed-item", post);
                            resultIntent.putExtra("extra-from-notification", true);


                            TaskStackBuilder stackBuilder = TaskStackBuilder.create(GcmIntentService.this);
                            // Adds the back stack
                            stackBuilder.addParentStack(MainActivity.class);
                            // Adds the Intent to the top of the stack
                            stackBuilder.addNextIntent(resultIntent);
                            // Gets a PendingIntent containing the entire back stack
                            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                            incrementNotif(GcmIntentService.this);

                            sendNotification(selvilioNotification.getMessage(), selvilioNotification.getAlert(), resultPendingIntent);
                        }

                    } catch (Exception e) {

                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
            return;

        } else if (StringUtil.isNotEmpty(custom.getType()) && custom.getType().equals(LIKE)) {

            // When activities is present the like refers to an answer post; otherwise it refers to
            // the post ID at the top level.
            if (custom.getActivities() != null) {

                // send to activity cevap postu
                Post post = new Post();
                post.setId(custom.getActivities().getPostId());
                resultIntent = new Intent(this, AnswerActivity.class);
                resultIntent.putExtra("extra-feed-item", post);

            } else {

                // send to DetailActivity iletileri post
                Post post = new Post();
                post.setId(custom.getPostId());
                resultIntent = new Intent(this, DetailActivity.class);
                resultIntent.putExtra("extra-feed-item", post);

            }

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Adds the back stack
            stackBuilder.addParentStack(MainActivity.class);
            // Adds the Intent to the top of the stack
            stackBuilder.addNextIntent(resultIntent);
            // Gets a PendingIntent containing the entire back stack
            resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            incrementNotif(this);

        } else {
            //Redirect to the main screen.
            resultIntent = new Intent(this, MainActivity.class);
            // Falls through to MainActivity for unknown or empty types, and the counter is not
            // incremented.
            resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
        }

        // Not reached on the POST path, whose network callback posts its own notification.
        sendNotification(selvilioNotification.getMessage(), selvilioNotification.getAlert(), resultPendingIntent);


    }

    /**
     * increase notification counter
     *
     * @param context context
     */
    private void incrementNotif(Context context) {
        // Read and write are separate calls, so the count goes up by exactly one per call but is
        // not atomic.
        int count = PreferenceProvider.getNotifCount(context);
        PreferenceProvider.setNotifCount(context, count + 1);

        Intent intent = new Intent("action-update-notif");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Dispatches a push notification.
     *
     * @param msg Message in the human language.
     */
    private void sendNotification(String msg, String alert, PendingIntent resultPendingIntent) {

        Uri url = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.selvilio_notif);
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_selvilio_notification)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setVibrate(new long[0])
                        .setSound(url)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setContentText(msg);


        // setColor is only applied on Lollipop and newer; older builds keep the default color.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setColor(getResources().getColor(R.color.primaryDarkColor));
        }

        if (resultPendingIntent != null) {
            mBuilder.setContentIntent(resultPendingIntent);
        } else {
            // Null from the error and deleted branches means a tap opens LoginActivity.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, LoginActivity.class), 0);
            mBuilder.setContentIntent(contentIntent);
        }

        // The ticker is set only for a non-empty alert; msg still supplies the body text.
        if (StringUtil.isNotEmpty(alert)) {
            mBuilder.setTicker(alert);
        }
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Receives the notifications parsed from incoming gcm messages.
     */
    public interface GCMIntentListener {
        void onHandleNotification(SelvilioNotification selvilioNotification);
    }

}
