/*
 * Drives the settings screens under Robolectric against a server started once for the class, and
 * checks that each change reaches both the server and the local store. Every test logs users in
 * through StandInDevice, opens SettingsActivity, clicks a row and picks up the activity that click
 * started with next. The toggle helper flips a switch and drains the main looper so its listener
 * has run before any check, and setting reads the user's settings back from GET /me. The location
 * test also watches the main screen's first tab to see its posts cleared and then reloaded. The
 * logout test follows storage state, dialog, started intent, push token and session.
 */
package com.selvilio.mobile.activity.userprofilesettings.settings;

import static com.selvilio.mobile.StandInDevice.call;
import static com.selvilio.mobile.StandInDevice.login;
import static com.selvilio.mobile.StandInDevice.next;
import static com.selvilio.mobile.StandInDevice.open;
import static com.selvilio.mobile.StandInDevice.openMain;
import static com.selvilio.mobile.StandInDevice.publish;
import static com.selvilio.mobile.StandInDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.selvilio.mobile.R;
import com.selvilio.mobile.StandInDevice;
import com.selvilio.mobile.activity.login.LoginActivity;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.activity.main.fragment.MainFragment;
import com.selvilio.mobile.activity.userprofilesettings.settings.account.SettingsAccountActivity;
import com.selvilio.mobile.activity.userprofilesettings.settings.location.SettingsLocationActivity;
import com.selvilio.mobile.activity.userprofilesettings.settings.notification.SettingsNotificationActivity;
import com.selvilio.mobile.entity.Feed;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.selvilio.mobile.storage.database.DaoFacade;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** The settings screens: notifications and location sent to the server, and logging out. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsTest {

    /**
     * Kept so the logout test can ask the server directly whether this user's push token is gone.
     */
    private static com.selvilio.stubserver.AppBackendServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Runs once for the whole class, while prepare in setUp runs again before every test.
        server = StandInDevice.server();
    }

    @Before
    public void setUp() {
        StandInDevice.prepare();
    }

    @Test
    public void aNotificationToggleIsSentToTheServer() throws IOException {
        JsonObject me = login();
        SettingsActivity settings = open(me, SettingsActivity.class, SettingsActivity::startActivity);
        settings.findViewById(R.id.setting_button_notification).performClick();
        SettingsNotificationActivity notifications = next(settings, SettingsNotificationActivity.class);
        // Turns the likes switch off, then polls the server with waitUntil rather than asserting
        // once, so the check still holds if the request finishes after toggle returns.
        toggle(notifications, R.id.setting_toggle_someone_likes_your_post);
        waitUntil(() -> !setting(me).get("push_likes").getAsBoolean());
        // The values that were not touched must come back unchanged after one switch flips.
        assertTrue(setting(me).get("push_new_follower").getAsBoolean());
        assertEquals(1000, setting(me).get("distance").getAsInt()); // the distance stays as it was
        // The logged-in user kept on the device must agree with the server.
        assertFalse(PreferenceProvider.getLoggedUser(notifications).getSetting().getPushLikes());
    }

    @Test
    public void locationOffClearsTheAroundFeedAndOnSendsTheDistance() throws IOException {
        JsonObject me = login();
        // Puts a post in front of this user so the around feed has something to load, which makes
        // its clearing observable later.
        publish(login(), login(), "1.0");
        PreferenceProvider.setEnableLocation(RuntimeEnvironment.getApplication(), true); // as the login leaves it
        MainActivity main = openMain(me);
        // Waits for the around feed to reach the database before looking for its list.
        waitUntil(() -> !DaoFacade.getInstance().getListByType(Feed.Type.AROUND).isEmpty());
        // Finds the around list as the MainFragment at position 0; if no such tab exists, around
        // stays null and the next wait throws NullPointerException.
        RecyclerView around = null;
        for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MainFragment && ((MainFragment) tab).getPosition() == 0) {
                around = (RecyclerView) tab.getView().findViewById(R.id.post_list_view);
            }
        }

        // Copied into an effectively final local so the lambdas below can use it.
        RecyclerView list = around;
        // View type 0 is a post row, so this waits until the first row is a real post and not only
        // the footer.
        waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.getAdapter().getItemViewType(0) == 0);
        // another device of the user set 500 km; this one shows the 1000 km it has
        call("POST", "/settings", me, StandInDevice.form("distance", "500"));
        SettingsActivity settings = open(me, SettingsActivity.class, SettingsActivity::startActivity);
        settings.findViewById(R.id.setting_button_location).performClick();
        SettingsLocationActivity location = next(settings, SettingsLocationActivity.class);
        // Switching location off clears the around feed at once, so the checks that follow need no
        // waiting.
        toggle(location, R.id.settings_toggle_enable_location);
        assertTrue(DaoFacade.getInstance().getListByType(Feed.Type.AROUND).isEmpty());
        for (int i = 0; i < around.getAdapter().getItemCount(); i++) {
            assertTrue(around.getAdapter().getItemViewType(i) != 0); // no post left, only the list's footer
        }
        assertFalse(PreferenceProvider.getEnableLocation(location));
        assertFalse(location.findViewById(R.id.seekbar_distance).isEnabled());

        // Switching location back on must restore the setting on the server and make the around
        // list load again.
        toggle(location, R.id.settings_toggle_enable_location);
        waitUntil(() -> setting(me).get("distance").getAsInt() == 1000); // the distance shown, sent again
        waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.getAdapter().getItemViewType(0) == 0); // reloaded from page 1
        ((SeekBar) location.findViewById(R.id.seekbar_distance)).setProgress(2);
        // In this screen's scale, progress 2 is 50, and both the server and the label must show
        // that value.
        waitUntil(() -> setting(me).get("distance").getAsInt() == 50);
        assertEquals("50 km", ((TextView) location.findViewById(R.id.settings_info_distance_value)).getText().toString());
        assertTrue(PreferenceProvider.getEnableLocation(location));
    }

    @Test
    public void logOutAfterConfirmationClearsTheDeviceAndOpensLogin() throws IOException {
        JsonObject me = login();
        // Gives the trending feed a post so its removal on logout can be checked.
        publish(login(), login(), null);
        // the push id the login screen registered and sent, which logout hands back
        PreferenceProvider.setGcmID(RuntimeEnvironment.getApplication(), "push-id-of-this-device");
        // The server must hold this device's token before logout, so that its removal can be
        // asserted afterwards.
        call("POST", "/push-token", me, StandInDevice.form("platform", "android", "token", "push-id-of-this-device"));
        openMain(me);
        waitUntil(() -> !DaoFacade.getInstance().getListByType(Feed.Type.TRENDING).isEmpty());
        SettingsActivity settings = open(me, SettingsActivity.class, SettingsActivity::startActivity);
        settings.findViewById(R.id.setting_button_account).performClick();
        SettingsAccountActivity account = next(settings, SettingsAccountActivity.class);

        // With external storage unmounted, the logout click is refused with a toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        account.findViewById(R.id.setting_button_logout).performClick();
        assertEquals(account.getString(R.string.rd_error_toast_unmountbeforelogout), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Drains the main looper so the work left by the refused attempt runs before the second
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        account.findViewById(R.id.setting_button_logout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Polled because the activity finishes after the click has returned.
        waitUntil(account::isFinishing);

        Intent login = shadowOf(account).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen must start as a new task with the old one cleared, so back cannot
        // return to the logged-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // Logout clears both the stored user and the cached trending feed.
        waitUntil(() -> PreferenceProvider.getLoggedUser(RuntimeEnvironment.getApplication()) == null
                && DaoFacade.getInstance().getListByType(Feed.Type.TRENDING).isEmpty());
        // The flag recording that the push id was sent is reset.
        assertFalse(PreferenceProvider.isSentGCM(RuntimeEnvironment.getApplication()));
        assertNull(server.getPushToken(StandInDevice.id(me)));
        // call throws AssertionError on a failed response, with the status in its message. The
        // explicit AssertionError thrown here is caught as well, and it then fails the contains
        // check with its own text as the message.
        try {
            call("GET", "/me", me, null);
            throw new AssertionError("the session still works");
        } catch (AssertionError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("401"));
        }
    }

    /**
     * Flips the switch inside the settings row with the given id, then idles the main looper so
     * its change listener has run before the caller checks anything.
     */
    private static void toggle(android.app.Activity screen, int id) {
        ((SwitchCompat) screen.findViewById(id).findViewById(R.id.setting_toggle_button)).toggle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fetches the user's current setting object from GET /me. IOException is wrapped in
     * UncheckedIOException so the method can be used inside waitUntil lambdas.
     */
    private static JsonObject setting(JsonObject me) {
        try {
            return call("GET", "/me", me, null).getAsJsonObject("user").getAsJsonObject("setting");
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
