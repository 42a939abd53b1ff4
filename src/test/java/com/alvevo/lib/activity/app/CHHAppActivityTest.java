/*
 * Opens the app list screen the way a caller does and builds it from the intent that startActivity
 * sent. It then checks which apps are listed and what a tap on a row starts, which depends on
 * whether that app is installed.
 */
package com.alvevo.lib.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListAdapter;

import com.alvevo.lib.activity.webview.CHHWebViewActivity;
import com.alvevo.lib.entity.App;
import com.alvevo.lib.view.CHHListView;
import com.selvilio.mobile.StandInDevice;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CHHAppActivityTest {
    @Before
    public void setUp() {
        StandInDevice.withoutAdsIdService();
    }

    /**
     * Clicks every row whose app has the given name, passing the row's position as both position
     * and id and no view. It returns the activity the screen started next.
     */
    private static Intent tap(CHHAppActivity<?> screen, String name) {
        CHHListView list = screen.appListViewLib;
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((App) adapter.getItem(i)).getName().equals(name)) {
                list.performItemClick(null, i, i);
            }
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void listsTheOtherAppsAndOpensTheInstalledAppOrTheStore() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName fotoku = new ComponentName("com.alvevo.fotoku", "com.alvevo.fotoku.Main");
        // Adding a launcher activity for the package makes the package manager treat that app as
        // installed and launchable.
        shadowOf(caller.getPackageManager()).addActivityIfNotPresent(fotoku);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(caller.getPackageManager()).addIntentFilterForActivity(fotoku, launcher);
        CHHAppActivity.startActivity(caller, App.Type.SELVILIO);
        CHHAppActivity<?> screen = Robolectric.buildActivity(CHHAppActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        List<String> names = new ArrayList<>();
        for (int i = 0; i < screen.appListViewLib.getAdapter().getCount(); i++) {
            names.add(((App) screen.appListViewLib.getAdapter().getItem(i)).getName());
        }
        // Fourteen apps remain once the app of the type passed to startActivity is left out.
        assertEquals(14, names.size());
        assertFalse(names.contains("Selvilio"));
        assertEquals("OUR APPS", screen.getSupportActionBar().getTitle().toString());

        assertEquals(fotoku, tap(screen, "Fotoku").getComponent());
        // An app whose package is not installed opens its store page instead.
        assertEquals("market://details?id=com.alvevo.chopchat", tap(screen, "ChopChat").getDataString());
        // A third kind of entry opens a page inside the library's web view activity.
        Intent page = tap(screen, "Stikibro");
        assertEquals(CHHWebViewActivity.class.getName(), page.getComponent().getClassName());
    }
}
