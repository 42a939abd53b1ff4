/*
 * Sets up the app's shared services when the process starts and then watches activities for the
 * rest of its life. At start it prepares the REST client, the audio controller, crash reporting,
 * analytics and the ORMLite helper that `DaoFacade` uses. It also records whether external storage
 * is mounted and tags crash reports and analytics with the stored user. As its own activity
 * lifecycle callback, it stops the shared audio when a new activity other than `PlayerActivity` is
 * created or any other activity is destroyed. It keeps the storage receiver registered only
 * between an activity's resume and pause.
 */
package com.selvilio.mobile.context;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.feed.FeedActivity;
import com.selvilio.mobile.activity.hashtag.HashTagActivity;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.activity.player.PlayerActivity;
import com.selvilio.mobile.activity.search.SearchActivity;
import com.selvilio.mobile.controller.AudioController;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.rest.app.AppRestController;
import com.selvilio.mobile.service.RegisterGcmService;
import com.selvilio.mobile.service.UploadService;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.selvilio.mobile.storage.database.DaoFacade;
import com.selvilio.mobile.storage.database.SelvilioSQLiteHelper;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class SelvilioApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Static so code without the application instance can read it; it is null until `onCreate`
     * sets it, and then follows the configuration's locale.
     */
    private static String localeSystemLanguage;

    private AppRestController appRestService =
            AppRestController.getInstance();

    private SelvilioSQLiteHelper selvilioSQLiteHelper;

    /**
     * The first flag is the last storage state seen, seeded in `onCreate`; the second guards
     * against registering or unregistering `storageStateReceiver` twice.
     */
    private boolean isExternalStorageMounted = false, isStorageStateReceiverRegistered = false;

    private BroadcastReceiver storageStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the current storage state instead of the intent's action, so any of the four
            // filtered broadcasts triggers a re-check. A toast shows only on a change: with the
            // flag true, an unmount broadcast takes the second branch, toasts, and clears the
            // flag, while a repeat broadcast shows nothing.
            String action = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(action) && !isExternalStorageMounted) {
                Toast.makeText(SelvilioApplication.this, R.string.rd_alert_toast_storagemounted,
                        Toast.LENGTH_LONG).show();

                isExternalStorageMounted = true;
            } else if (!Environment.MEDIA_MOUNTED.equals(action) && isExternalStorageMounted){
                Toast.makeText(SelvilioApplication.this, R.string.rd_alert_toast_storageunmounted,
                        Toast.LENGTH_LONG).show();

                isExternalStorageMounted = false;
            }
        }
    };

    private Activity previousActivity;
    private Tracker mTracker;

    public static String getLocaleSystemLanguage() {
        return localeSystemLanguage;
    }

    /**
     * Lazily builds one tracker; `synchronized` makes concurrent first callers share the same
     * instance.
     */
    synchronized public Tracker getTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
            mTracker.enableAdvertisingIdCollection(true);
        }
        return mTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);

        localeSystemLanguage = Locale.getDefault().toString();

        appRestService.generateRest(this);

        // `AudioController.init` stores the context its local broadcasts use, so it must run
        // before any lifecycle callback reaches `stop` or `forceStop`.
        AudioController.init(this);
        FacebookSdk.sdkInitialize(this);
        Fabric.with(this, new Crashlytics());

        // The same helper is handed to `DaoFacade` and returned by `getSelvilioSQLiteHelper`.
        selvilioSQLiteHelper = OpenHelperManager.getHelper(this, SelvilioSQLiteHelper.class);
        DaoFacade.getInstance()
                .initialize(selvilioSQLiteHelper);

        registerActivityLifecycleCallbacks(this);

        // Seeds the flag so the receiver's first broadcast is compared against the real start-up
        // state.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            isExternalStorageMounted = true;
        } else {
            Toast.makeText(this, R.string.rd_error_toast_appstartwithstorageunmounted,
                    Toast.LENGTH_LONG).show();

            isExternalStorageMounted = false;
        }

        initStorageStateReceiver();

        // Runs only when `PreferenceProvider` holds a logged user. GCM registration starts only
        // while the preference says it has not been sent yet.
        User user = getLoggedUser();
        if (user != null) {
            Crashlytics.setUserIdentifier(user.getId());
            Crashlytics.setUserName(user.getName());
            Crashlytics.setUserEmail(user.getSlug());

            Tracker mTracker = getTracker();
            mTracker.set("&uid", user.getId());

            if (!PreferenceProvider.isSentGCM(SelvilioApplication.this))
                RegisterGcmService.startService(SelvilioApplication.this);
        }

        // Pending uploads are retried on every start, whether or not a user is logged in.
        UploadService.reupload(this);
    }

    private void initStorageStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Media broadcasts carry `file:` URIs, and a filter without this scheme would match none
        // of them.
        filter.addDataScheme("file");
        filter.setPriority(
                Integer.MAX_VALUE);

        registerReceiver(storageStateReceiver, filter);
        // Lets `onActivityResumed` skip a second registration and `onActivityPaused` know there is
        // something to unregister.
        isStorageStateReceiverRegistered = true;
    }

    public User getLoggedUser() {
        return PreferenceProvider.getLoggedUser(this);
    }

    public void setLoggedUser(User user) {
        PreferenceProvider.setLoggedUser(this, user);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Keep the stored system language in sync with the new configuration
        localeSystemLanguage = newConfig.locale.toString();
    }

    public SelvilioSQLiteHelper getSelvilioSQLiteHelper() {
        return selvilioSQLiteHelper;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Creating `PlayerActivity` leaves audio running. Leaving the main, feed, hashtag or
        // search screen calls plain `stop`, which gives listeners no callback. Leaving any other
        // activity calls `forceStop`, which also sends `onForceStop`. For example, a previous
        // `FeedActivity` followed by a new `SearchActivity` gives `stop`.
        if (previousActivity != null
                && !(activity instanceof PlayerActivity)) {
            if (previousActivity instanceof MainActivity) {
                AudioController.getInstance().stop();
            } else if (previousActivity instanceof FeedActivity) {
                AudioController.getInstance().stop();
            } else if (previousActivity instanceof HashTagActivity) {
                AudioController.getInstance().stop();
            } else if (previousActivity instanceof SearchActivity) {
                AudioController.getInstance().stop();
            } else {
                AudioController.getInstance().forceStop();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Recorded on resume, so when the next activity is created this still names the one being
        // left.
        previousActivity = activity;

        AppEventsLogger.activateApp(this, getString(R.string.account_facebook_id));

        // Pairs with `onActivityPaused`, so the receiver is only active while an activity is in
        // the foreground.
        if (!isStorageStateReceiverRegistered)
            initStorageStateReceiver();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isStorageStateReceiverRegistered) {
            unregisterReceiver(storageStateReceiver);

            isStorageStateReceiverRegistered = false;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying any activity except `PlayerActivity` stops playback without notifying
        // listeners of a forced stop.
        if (!(activity instanceof PlayerActivity)) {
            AudioController.getInstance().stop();
        }
    }

    /**
     * Reports the last state seen by `onCreate` or `storageStateReceiver`.
     */
    public boolean isExternalStorageMounted() {
        return isExternalStorageMounted;
    }
}
