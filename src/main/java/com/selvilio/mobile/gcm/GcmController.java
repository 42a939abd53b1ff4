package com.selvilio.mobile.gcm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.selvilio.mobile.R;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.selvilio.mobile.util.Util;

import java.io.IOException;

/**
 * Holds a Context that checkGooglePlayService casts to Activity, so init and that check must only
 * be called with an Activity.
 */
public class GcmController {

    private GoogleCloudMessaging mCloudMessaging;
    private Context context;
    /**
     * Starts empty rather than null, so onPostExecute can call isEmpty on the result even when
     * register threw before assigning.
     */
    private String registrationID = "";


    public GcmController(Context context) {
        this.context = context;
    }

    /**
     * Registers the device for push messages when no registration ID is stored
     * yet and Google Play Services are available.
     */
    public void init(int request_code) {
        // Registration runs only when no ID is stored; once saved, later calls skip Play Services
        // checks and registration entirely.
        if (getRegistrationId() == null && checkGooglePlayService(request_code))
            registerInBackground();
    }

    /**
     * Checks the GooglePlayServices. If the problem is recoverable, the user is
     * given the option to fix it; otherwise the activity is closed.
     *
     * @return - true, if we're good to go.
     */
    public boolean checkGooglePlayService(int request_code) {

        boolean result = false;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        if (resultCode != ConnectionResult.SUCCESS) {

            // A recoverable error shows a non-cancelable dialog whose outcome returns to the
            // Activity under request_code; this method still returns false.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {

                //Let the user update Google Play Services
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode,
                        (Activity) context, request_code);
                // Not cancelable, so the user must act on the dialog instead of dismissing it.
                dialog.setCancelable(false);
                dialog.show();
            } else {
                //Play Services can't be set up on this device, close the activity.
                ((Activity) context).finish();
                // The toast is shown after finish(), using the Activity context that is being
                // closed.
                Toast.makeText(context, R.string.rd_error_toast_playservicesnotsupported, Toast.LENGTH_LONG).show();
                Util.log(context.getString(R.string.rd_googlecloudmessaging_info_unsupporteddevice));
            }

        } else result = true;

        return result;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    public int getAppVersion() {
        // Stays 0 when the package lookup fails, and 0 is then what gets stored as the app
        // version.
        int versionCode = 0;

        try {
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Util.log(context.getString(R.string.rd_googlecloudmessaging_info_couldntgetpackagename) + e.getMessage());
        }
        return versionCode;
    }

    /**
     * Gets the Registration ID from preferences. If nothing is present,
     * it will return null.
     *
     * @return the stored registration ID or null
     */
    public String getRegistrationId() {
        String registrationId = PreferenceProvider.getGcmID(context);
        return registrationId == null ? null : registrationId;
    }

    /**
     * Registration for the push service is handled by a background thread.
     */
    protected void registerInBackground() {
        //Quick background thread for registration.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                // Runs on a worker thread, which is why register can block here instead of on the
                // UI thread.
                Util.log(context.getString(R.string.rd_googlecloudmessaging_info_processregistration));

                try {
                    //sets the default instance.
                    if (mCloudMessaging == null)
                        mCloudMessaging = GoogleCloudMessaging.getInstance(context);

                    //Registers the sender id
                    registrationID = mCloudMessaging.register(context.getResources().getString(R.string.account_gcm_client_id));

                    //Saves the registration ID and app version in preferences.
                    storeRegistrationId(registrationID);

                } catch (IOException e) {
                    // On failure registrationID keeps its previous value, so the empty initial
                    // value reaches onPostExecute and nothing is saved.
                    Util.log(context.getString(R.string.rd_googlecloudmessaging_info_errorregistration));
                }
                return registrationID;
            }

            @Override
            protected void onPostExecute(String result) {
                // result is never null here, because registrationID starts as an empty string;
                // empty means registration did not succeed.
                if (!result.isEmpty()) {
                    try {
                        Util.log("GCM RESPONSES ::" + registrationID);
                        if (registrationID != null) {
                            // Writes the same ID already saved by storeRegistrationId in
                            // doInBackground.
                            PreferenceProvider.setGcmID(context, registrationID);
                        }

                    } catch (Exception e) {
                        Util.log("GCM ERROR ::" + e.toString());
                    }
                }
            }

        }.execute();
    }

    /**
     * Stores the registration ID and app version into the preferences.
     *
     * @param registrationID registration ID to store
     */
    public void storeRegistrationId(String registrationID) {
        // The version is saved together with the ID, so both describe the same registration.
        int appVersion = getAppVersion();
        PreferenceProvider.setGcmAppVersion(context, appVersion);
        PreferenceProvider.setGcmID(context, registrationID);
    }

}
