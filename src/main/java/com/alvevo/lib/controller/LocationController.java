/*
 * Gets the device location through the fused location provider in Google Play services and hands
 * each fix to a LocationListener. The host calls onStart or onResume, and these connect the
 * GoogleApiClient only if the GPS or network provider is enabled; otherwise a dialog offers the
 * location settings. onStop disconnects. Once connected, the last known location is delivered at
 * once and high-accuracy updates are requested. The first update is delivered and updates are then
 * removed, so each connection yields at most two callbacks.
 */
package com.alvevo.lib.controller;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alvevo.lib.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationController implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {

    /**
     * Preferred update interval in milliseconds: 1000 * 30 gives 30 seconds.
     */
    private static final long INTERVAL = 1000 * 30;

    /**
     * Lower bound on the update interval: 1000 * 5 gives 5000 ms, which is 5 seconds.
     */
    private static final long FASTEST_INTERVAL = 1000 * 5;

    /**
     * Most recent non-null fix, taken from getLastLocation or from an update.
     */
    private Location lastLocation;

    private LocationManager locationManager;

    private Context context;

    private final GoogleApiClient googleApiClient;

    private final LocationRequest locationRequest;

    private final LocationListener locationListener;

    private static final String GPS = "gps";

    private static final String GPS_ENABLED = "enabled";

    private static final String GPS_SETTINGS_WIDGED_PROVIDER = "com.android.settings.widget.SettingsAppWidgetProvider";

    private static final String GPS_SETTINGS_CLASS_NAME = "com.android.settings";

    private static final String GPS_INTENT_CODE_DATA = "3";

    private static final String ANDROID_LOCATION_GPS_ENABLED_CHANGE  = "android.location.GPS_ENABLED_CHANGE";

    /**
     * Receives each location found. If null is passed to the constructor, fixes are only stored in
     * lastLocation.
     */
    public interface LocationListener{
        void onLocationFound(Location location);
    }

    public LocationController(Context context, LocationListener locationListener) {
        this.context = context;
        this.locationListener = locationListener;
        // Registers this object for connection callbacks and connection failures and adds the
        // location services API. The connection itself happens later, in onStart or onResume.
        this.googleApiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // High-accuracy request that uses the 30 s interval and 5 s fastest interval above.
        this.locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(INTERVAL).setFastestInterval(FASTEST_INTERVAL);
    }

    public void onStart() {
        // When both providers are off, no connection is made, and the check shows the settings
        // dialog instead.
        if(isGPSNetworkEnabled()){
            if (googleApiClient != null) {
                googleApiClient.connect();
            }
        }
    }

    public void onResume() {
        // Repeats the onStart check, so a user who returns from the settings screen with a
        // provider turned on gets connected here.
        if(isGPSNetworkEnabled()){
            if (googleApiClient != null) {
                googleApiClient.connect();
            }
        }
    }

    public void onPause() {
    }

    public void onStop() {
        // Disconnects only when connected, so a call after a skipped connect does nothing.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // May be null when no location is cached; then only the update request below can produce a
        // fix.
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (lastLocation != null) {
            this.lastLocation = lastLocation;
            if(locationListener!=null){
                locationListener.onLocationFound(this.lastLocation);
            }
        }
        // Connection is checked again before updates are requested with this object as the
        // listener.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        if(location!=null){
            this.lastLocation = location;
            if(locationListener!=null){
                locationListener.onLocationFound(this.lastLocation);
            }
            // Updates are removed after the first non-null fix, so each connection makes a single
            // update request.
            if (googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            }
        }
    }

    /**
     * Returns true when either the GPS or the network provider is enabled; an exception from
     * either check counts as that provider being off. For example, GPS off and network on returns
     * true with no dialog. Each call that finds both off also shows a new settings dialog as a
     * side effect.
     */
    boolean isGPSNetworkEnabled() {
        boolean isGPSEnabled = false;
        try{
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch (Exception e){ }

        boolean isNetworkEnabled = false;
        try{
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }catch (Exception e){ }

        boolean isEnabled = true;
        if (!isGPSEnabled && !isNetworkEnabled) {
            isEnabled = false;
            showGPSSettingDialog();
        }

        return isEnabled;
    }

    private void showGPSSettingDialog() {
        if(context!=null){
            new MaterialDialog.Builder(context)
                    .title(R.string.location_controller_dialog_title_lib)
                    .content(R.string.location_controller_dialog_message_lib)
                    .positiveText(R.string.location_controller_dialog_positive_lib)
                    .negativeText(R.string.location_controller_dialog_negative_lib)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // The positive button opens the system location source settings; the
                            // negative button only dismisses the dialog.
                            Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                            context.startActivity(myIntent);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                        }
                    })
                    .show();
        }
    }
}
