/*
 * Runs MixpanelController, RateController and GeocoderTask under Robolectric with a plain
 * Application and with shadows for Google Play Services and the geocoder. The Mixpanel test cuts
 * the network and checks the identified user and the push registration id. The rate tests show the
 * dialog appears only once both a day since install and the tenth launch have been reached. The
 * geocoder test checks the "locality, country" text and the null result when no address is found.
 * setUp clears the AppRate singleton and the geocoder's places because both are static and would
 * otherwise carry over between tests.
 */
package com.alvevo.lib.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.selvilio.mobile.ShadowGooglePlayServicesUtil;

import hotchemi.android.rate.AppRate;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** The lib's controllers that no screen of this app uses, run as a caller's app runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {ShadowGooglePlayServicesUtil.class, LibControllersTest.PlaceGeocoder.class})
public class LibControllersTest {
    private Activity activity;

    /** Robolectric's geocoder with one place on its map: the address of the last one put there. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * This static list is shared by every Geocoder instance; setUp and the tests clear and
         * fill it.
         */
        static final List<Address> places = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns a copy of at most maxResults entries; an empty list gives an empty result.
            // For example, maxResults 1 with one place gives that place. The coordinates are
            // ignored.
            return new ArrayList<>(places.subList(0, Math.min(maxResults, places.size())));
        }
    }

    @Before
    public void setUp() throws Exception {
        // Resetting the private static field through reflection makes each test build AppRate
        // afresh instead of reusing the instance from an earlier test.
        Field appRate = AppRate.class.getDeclaredField("singleton");
        appRate.setAccessible(true);
        appRate.set(null, null);
        PlaceGeocoder.places.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void mixpanelIdentifiesTheUserRegistersPushWithTheSenderAndFlushesOffline() throws Exception {
        // The Mixpanel service is outside: with no network the library keeps everything on the device.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MixpanelController controller = new MixpanelController(activity, "mp-token", "sender-1", "user-9");
        // This is looked up with the same token the controller was given.
        MixpanelAPI api = MixpanelAPI.getInstance(activity, "mp-token");
        assertEquals("user-9", api.getPeople().getDistinctId());

        Field identity = MixpanelAPI.class.getDeclaredField("mPersistentIdentity");
        identity.setAccessible(true);
        // The push id is read through a private field and its getPushId method, which the test
        // makes accessible.
        Method pushId = identity.getType().getMethod("getPushId");
        pushId.setAccessible(true);
        // The test expects the controller to have stored the token that registration returns for
        // the same sender id.
        String token = GoogleCloudMessaging.getInstance(activity).register("sender-1");
        // Registration finishes asynchronously, so the test polls every 50 ms for up to 20
        // seconds. The assertion below reports a timeout.
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!token.equals(pushId.invoke(identity.get(api))) && System.nanoTime() < end) {
            Thread.sleep(50);
        }
        assertEquals(token, pushId.invoke(identity.get(api)));
        // This runs with no network and passes as long as flush does not throw.
        controller.flush();
    }

    /** The app was installed on this device a day ago (AppRate reads the wall clock). */
    private void dayPasses() {
        String installDate = "android_rate_install_date";
        android.content.SharedPreferences prefs = activity.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
        // Moves the stored install date back 25 hours, starting from 0 if none is stored.
        // Twenty-five hours is more than a full day even if the clock has moved forward since
        // install.
        prefs.edit().putLong(installDate, prefs.getLong(installDate, 0) - Duration.ofHours(25).toMillis()).commit();
    }

    // Each call counts as one launch. Idling lets a dialog show, and getLatestDialog stays null
    // until one has.
    private Dialog rateOnLaunch() {
        RateController.rate(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rateWaitsForTheInstallDay() {
        // Ten launches on the install day show nothing, so the launch count alone is not enough.
        for (int launch = 1; launch <= 10; launch++) {
            assertNull(rateOnLaunch());
        }
        dayPasses();
        // Launch eleven, with a day passed, shows the dialog.
        assertTrue(rateOnLaunch().isShowing());
    }

    @Test
    public void rateWaitsForTheTenthLaunch() {
        // The first launch is on the install day; after that a day passes.
        assertNull(rateOnLaunch());
        dayPasses();
        for (int launch = 2; launch <= 9; launch++) {
            assertNull(rateOnLaunch());
        }
        // The tenth launch, with a day passed, is the first one to show the dialog.
        assertTrue(rateOnLaunch().isShowing());
    }

    @Test
    public void geocoderGivesLocalityAndCountry() throws Exception {
        Address address = new Address(Locale.getDefault());
        address.setLocality("Bandung");
        address.setCountryName("Indonesia");
        PlaceGeocoder.places.add(address);

        GeocoderTask task = new GeocoderTask(activity, -6.9, 107.6);
        task.execute();
        // get() blocks until the background lookup ends, and idling then runs the result step
        // posted to the main thread.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Locality and country are joined with a comma and a space.
        assertEquals("Bandung, Indonesia", task.getLocation());

        PlaceGeocoder.places.clear();
        GeocoderTask nothing = new GeocoderTask(activity, 0, 0);
        nothing.execute();
        nothing.get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no places the task reports null, not an empty string.
        assertNull(nothing.getLocation());
    }
}
