/*
 * Shadows GooglePlayServicesUtil so that availability checks answer ConnectionResult.SUCCESS.
 */
package com.selvilio.mobile;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The stand-in device has the Google Play services app, a host program whose signature check no
 * package here can meet: Robolectric answers play-services-base's check the way such a device does.
 */
@Implements(GooglePlayServicesUtil.class)
public class ShadowGooglePlayServicesUtil {

    /**
     * Static like the method it replaces; the context is never read, so every caller sees success.
     */
    @Implementation
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
