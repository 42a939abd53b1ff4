/*
 * Checks that the profile settings screen shows the owner-only rows when the viewed user is the
 * owner and a personal profile row otherwise, and that taps on its rows reach the controller.
 * Screen takes its target and owner from proxy users whose ids come from the static targetId, so
 * each test must set targetId before building the screen. The Controller subclass logs a short
 * name for each callback, which lets one list show both which callbacks ran and in what order.
 */
package com.alvevo.lib.activity.userprofilesetting;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alvevo.lib.R;
import com.alvevo.lib.entity.UserImpl;
import com.alvevo.lib.view.CHHTextView;
import com.selvilio.mobile.StandInDevice;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CHHUserProfileSettingsActivityTest {
    @Before
    public void setUp() {
        StandInDevice.withoutAdsIdService();
    }

    /**
     * This is static because Robolectric builds Screen reflectively and cannot pass it arguments.
     * It is shared across tests, and each test overwrites it before building.
     */
    static String targetId;

    public static class Screen extends CHHUserProfileSettingsActivity<Controller> {
        /**
         * A new proxy is made on every call. Only its id, from targetId, tells it apart from the
         * owner, whose id is "me".
         */
        @Override protected UserImpl getTarget() { return user(targetId); }
        @Override protected UserImpl getOwner() { return user("me"); }
    }

    public static class Controller extends CHHUserProfileSettingsController<Screen> {
        final List<String> log = new ArrayList<>();
        public Controller(Screen activity) { super(activity); }
        @Override public void onInviteFriend() { log.add("invite"); }
        @Override public void onInviteFriendSocmed() { log.add("invite socmed"); }
        @Override public void onResetTutorial() { log.add("tutorial"); }
        @Override public void onToC() { log.add("toc"); }
        @Override public void onPolicy() { log.add("policy"); }
        @Override public void onRelatedApps() { log.add("apps"); }
        @Override public void onPersonalProfile() { log.add("personal"); }
        @Override public void onPosts() { log.add("posts"); }
        @Override public void onFollowers() { log.add("followers"); }
        @Override public void onFollowing() { log.add("following"); }
        @Override public void onActivity() { log.add("activity"); }
        /**
         * getProfileInfo logs "profile", which comes first in the expected log, so it runs during
         * setup before any tap.
         */
        @Override public void getProfileInfo() { log.add("profile"); }
        @Override public void onInitialAppContent() { log.add("first post"); }
        @Override public void onAppContentFirst() { log.add("first"); }
        @Override public void onAppContentSecond() { log.add("second"); }
        @Override public void onAppContentThird() { log.add("third"); }
        @Override public void onAppContentLast() { log.add("last"); }
        @Override public void onMiscellaneous() { log.add("misc"); }
        @Override public void onSettings() { log.add("settings"); }
        @Override public void onAppContent() { log.add("content"); }
        @Override public void onFollow(UserImpl user, RelativeLayout button, CHHTextView text, ImageView icon) { log.add("follow"); }
    }

    /**
     * Returns a dynamic proxy of UserImpl. Every method declared to return String gives the id,
     * getImplAvatar gives null, and every other method gives null. For example, user("me") answers
     * "me" to any String getter. A null returned for a primitive return type throws
     * NullPointerException, so only methods with object return types can be called on it.
     */
    private static UserImpl user(String id) {
        return (UserImpl) Proxy.newProxyInstance(UserImpl.class.getClassLoader(), new Class[]{UserImpl.class},
                (proxy, method, args) -> method.getReturnType() == String.class && !method.getName().equals("getImplAvatar") ? id : null);
    }

    @Test
    public void theOwnerGetsTheSettingsRowsAndRowsCallTheController() {
        // Target id "me" equals owner id "me", so the screen treats the viewer as the owner.
        targetId = "me";
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.user_profile_settings_lib).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.user_profile_settings_personal_profile_lib).getVisibility());

        // Binding with false and no content brings up the no-post row, whose tap goes to
        // onInitialAppContent and logs "first post".
        screen.bindAppContent(false, null, null, null, null);
        screen.findViewById(R.id.user_profile_settings_no_post_lib).performClick();
        screen.findViewById(R.id.user_profile_settings_followers_lib).performClick();
        screen.findViewById(R.id.user_profile_settings_lib).performClick();
        screen.findViewById(R.id.user_profile_settings_header_button_follow_lib).performClick();
        // "profile" comes from setup, and the four taps follow in click order; the follow button
        // reaches onFollow.
        assertEquals(List.of("profile", "first post", "followers", "settings", "follow"), screen.getController().log);
    }

    @Test
    public void anotherUserGetsThePersonalProfileRowInstead() {
        // "someone" differs from the owner's "me", which selects the other user's layout.
        targetId = "someone";
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.user_profile_settings_lib).getVisibility());
        // The social invite row is also owner-only.
        assertEquals(View.GONE, screen.findViewById(R.id.user_profile_settings_invite_friends_socmed_lib).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.user_profile_settings_personal_profile_lib).getVisibility());
    }
}
