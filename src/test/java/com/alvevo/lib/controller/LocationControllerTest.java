/*
 * Checks that LocationController, once started and resumed, reports the provider's last known fix
 * first and then a single live fix, ignoring later fixes before it is stopped. Each fix has its
 * own latitude, so the list of latitudes shows which fixes were delivered and in what order.
 */
package com.alvevo.lib.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import com.selvilio.mobile.StandInDevice;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationControllerTest {
    @Before
    public void setUp() {
        StandInDevice.withoutAdsIdService();
    }

    /**
     * Longitude is fixed and only latitude tells fixes apart. The times rise with each fix, 1000,
     * 2000 and 3000.
     */
    private static Location fix(double latitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(106.8);
        location.setTime(time);
        return location;
    }

    @Test
    public void reportsTheLastFixThenOneLiveFix() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLocationManager locationManager = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The GPS provider is enabled before this, and its last known fix, -6.1, is the first
        // value expected.
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(-6.1, 1000));
        List<Double> found = new ArrayList<>();
        // The callback records only each fix's latitude.
        LocationController controller = new LocationController(activity, location -> found.add(location.getLatitude()));

        // Calls the lifecycle in the order an activity would.
        controller.onStart();
        controller.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        locationManager.simulateLocation(fix(-6.2, 2000));
        shadowOf(Looper.getMainLooper()).idle();
        locationManager.simulateLocation(fix(-6.3, 3000));
        shadowOf(Looper.getMainLooper()).idle();
        controller.onStop();

        // The third fix, -6.3, never reaches the listener, so only one live fix is delivered after
        // the last known one.
        assertEquals(List.of(-6.1, -6.2), found);
    }
}
