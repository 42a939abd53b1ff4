/*
 * Runs the launcher path with Robolectric. LoginActivity first runs with no stored user and shows
 * its login buttons. It runs again after PreferenceProvider stores a user, and then finishes and
 * starts MainActivity. MainActivity is built from that recorded Intent and checked for its tabs.
 */
package com.selvilio.mobile.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;

import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.selvilio.mobile.StandInDevice;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** The start: the application and the launcher, and the main screen once a user is stored. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StandInDevice.server();
    }

    @Before
    public void setUp() {
        StandInDevice.prepare();
    }

    @Test
    public void startsOnTheLoginScreenAndSkipsToTheTabsWithAStoredUser() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(login.findViewById(R.id.login_button_facebook));

        // Only an id is set, and a stored user with id "1" is enough for the login screen to skip
        // ahead.
        User user = new User();
        user.setId("1");
        PreferenceProvider.setLoggedUser(RuntimeEnvironment.getApplication(), user);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the Intent the login screen recorded, so it receives whatever
        // extras login put there.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Idling the main looper lets the tabs be added before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabCount());
    }
}
