package com.selvilio.mobile.activity.userprofilesettings;

import static com.selvilio.mobile.StandInDevice.call;
import static com.selvilio.mobile.StandInDevice.id;
import static com.selvilio.mobile.StandInDevice.login;
import static com.selvilio.mobile.StandInDevice.next;
import static com.selvilio.mobile.StandInDevice.open;
import static com.selvilio.mobile.StandInDevice.publish;
import static com.selvilio.mobile.StandInDevice.user;
import static com.selvilio.mobile.StandInDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alvevo.lib.R;
import com.alvevo.lib.activity.app.CHHAppActivity;
import com.google.gson.JsonObject;
import com.selvilio.mobile.StandInDevice;
import com.selvilio.mobile.activity.detail.DetailActivity;
import com.selvilio.mobile.activity.editprofile.AddReferenceActivity;
import com.selvilio.mobile.activity.editprofile.EditProfileActivity;
import com.selvilio.mobile.activity.feed.FeedActivity;
import com.selvilio.mobile.activity.feedpending.FeedPendingActivity;
import com.selvilio.mobile.activity.follow.FollowActivity;
import com.selvilio.mobile.activity.personalprofile.PersonalProfileActivity;
import com.selvilio.mobile.activity.socialinvite.SocialInviteActivity;
import com.selvilio.mobile.activity.userprofilesettings.settings.SettingsActivity;
import com.selvilio.mobile.activity.webview.WebViewActivity;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My profile, another user's profile (new and old screen), the personal profile and editing it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfileTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StandInDevice.server();
    }

    @Before
    public void setUp() {
        StandInDevice.prepare();
    }

    @Test
    public void myProfileShowsTheServersCountsAndLatestImagesAndEachRowOpensItsScreen() throws IOException {
        JsonObject me = login(), fan = login();
        // fan follows me, so my followers count should read 1 and following 0.
        call("POST", "/follow/" + id(me), fan, null);
        List<String> posts = new ArrayList<>();
        // Five posts from fan to me; inserting at index 0 keeps posts newest first.
        for (int i = 0; i < 5; i++) {
            posts.add(0, id(publish(fan, me, null, new byte[]{1})));
        }
        // A null user opens the signed-in user's own profile.
        NewUserProfileSettingsActivity profile = open(me, NewUserProfileSettingsActivity.class,
                h -> NewUserProfileSettingsActivity.startActivity(h, (User) null));
        waitUntil(() -> profile.getUserProfileSettingWrapper().getImages() != null
                && "1".equals(counter(profile, R.id.user_profile_settings_followers_lib)));
        assertEquals(me.get("name").getAsString(), text(profile, R.id.user_profile_settings_header_username_lib));
        assertEquals("0", counter(profile, R.id.user_profile_settings_following_lib));

        call("POST", "/follow/" + id(fan), me, null);
        profile.onRefresh(); // what the pulled SwipeRefreshLayout calls
        waitUntil(() -> "1".equals(counter(profile, R.id.user_profile_settings_following_lib)));
        String[] images = profile.getUserProfileSettingWrapper().getImages();
        // The first four image slots hold image paths ending in .png.
        for (int i = 0; i < 4; i++) {
            assertTrue(images[i], images[i].endsWith(".png"));
        }

        // rows and screens are parallel arrays: the row at index i must start screens[i].
        int[] rows = {R.id.user_profile_settings_app_content_container_lib, R.id.user_profile_settings_followers_lib,
                R.id.user_profile_settings_following_lib, R.id.user_profile_settings_personal_profile_lib,
                R.id.user_profile_settings_invite_friends_socmed_lib, R.id.user_profile_settings_lib,
                R.id.user_profile_settings_our_apps_lib, R.id.user_profile_settings_toc_lib,
                R.id.user_profile_settings_policy_lib, R.id.user_profile_settings_activity_lib,
                R.id.user_profile_settings_app_content_images_second_lib};
        Class<?>[] screens = {FeedActivity.class, FollowActivity.class, FollowActivity.class,
                PersonalProfileActivity.class, SocialInviteActivity.class, SettingsActivity.class,
                CHHAppActivity.class, WebViewActivity.class, WebViewActivity.class, FeedPendingActivity.class,
                DetailActivity.class};
        for (int i = 0; i < rows.length; i++) {
            view(profile, rows[i]).performClick();
            Intent started = shadowOf(profile).getNextStartedActivity();
            // A null intent would mean the row opened nothing, and the message names the row
            // index.
            assertTrue("row " + i, started != null);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (i == rows.length - 1) {
                // The last row is the second image slot, which opens the detail of the
                // second-newest post, posts.get(1).
                assertEquals(posts.get(1), ((Post) started.getParcelableExtra("extra-feed-item")).getId());
            }
        }
        com.alvevo.android.tutoriallibrary.helper.TutorialPrefsManager tutorial =
                new com.alvevo.android.tutoriallibrary.helper.TutorialPrefsManager(profile);
        // The tutorial is marked as shown first, so the reset row and its confirmation are what
        // clear it.
        tutorial.setTutorialShown(true);
        view(profile, R.id.user_profile_settings_tutorial_lib).performClick();
        confirm();
        assertEquals(false, tutorial.isTutorialShown());
        view(profile, R.id.user_profile_settings_rate_app_lib).performClick();
        // Rate app opens the store's details page for this package.
        assertEquals("market://details?id=" + profile.getPackageName(),
                shadowOf(profile).getNextStartedActivity().getDataString());
    }

    @Test
    public void editTitleBioAndReferencesSavesThemAndTheProfileShowsThem() throws IOException {
        JsonObject me = login();
        NewUserProfileSettingsActivity profile = open(me, NewUserProfileSettingsActivity.class,
                h -> NewUserProfileSettingsActivity.startActivity(h, (User) null));
        // getTargetUser is set once the profile has loaded; on my own profile the header button
        // opens editing.
        waitUntil(() -> profile.getTargetUser() != null);
        view(profile, R.id.user_profile_settings_header_button_follow_lib).performClick();
        // The intent is peeked, not taken, and kept so the edit screen's result can be handed back
        // to the profile later.
        Intent editing = shadowOf(profile).peekNextStartedActivity();
        EditProfileActivity edit = next(profile, EditProfileActivity.class);
        TextView title = (TextView) edit.findViewById(com.selvilio.mobile.R.id.et_edit_profile_title);
        TextView bio = (TextView) edit.findViewById(com.selvilio.mobile.R.id.et_edit_profile_bio);
        View save = edit.findViewById(com.selvilio.mobile.R.id.edit_profile_save_text_view);
        // Saving with both fields empty stops at the title toast, and once the title is set it
        // stops at the bio toast.
        tap(save);
        assertEquals(edit.getString(com.selvilio.mobile.R.string.rd_editprofile_toast_titlemustfilled),
                ShadowToast.getTextOfLatestToast());
        title.setText("Radio host");
        tap(save);
        assertEquals(edit.getString(com.selvilio.mobile.R.string.rd_editprofile_toast_biomustfilled),
                ShadowToast.getTextOfLatestToast());
        bio.setText("I ask questions.");

        // Each reference is added through its own screen, and that screen's result is fed back to
        // the edit screen by hand with receiveResult.
        for (String name : new String[]{"Blog", "Podcast", "Shop"}) {
            tap(edit.findViewById(com.selvilio.mobile.R.id.fab_reference));
            Intent add = shadowOf(edit).peekNextStartedActivity();
            AddReferenceActivity reference = next(edit, AddReferenceActivity.class);
            ((TextView) reference.findViewById(com.selvilio.mobile.R.id.et_reference_title)).setText(name);
            ((TextView) reference.findViewById(com.selvilio.mobile.R.id.et_reference_url)).setText("http://" + name + ".example");
            reference.findViewById(com.selvilio.mobile.R.id.reference_save_button).performClick();
            shadowOf(edit).receiveResult(add, shadowOf(reference).getResultCode(), shadowOf(reference).getResultIntent());
        }
        android.widget.ListView links = (android.widget.ListView) edit.findViewById(com.selvilio.mobile.R.id.lv_reference);
        shadowOf(links).populateItems();
        // Position 1 is the second reference, Podcast, so deleting it after confirmation leaves
        // Blog and Shop.
        shadowOf(links).performItemClick(1);
        tap(edit.findViewById(com.selvilio.mobile.R.id.edit_profile_delete_icon));
        confirm();
        tap(save);
        // A successful save finishes the edit screen.
        waitUntil(edit::isFinishing);

        // The saved fields are checked in the server's copy of me, not only on the screen.
        User saved = user(call("GET", "/me", me, null).getAsJsonObject("user"));
        assertEquals("Radio host", saved.getProfession());
        assertEquals("I ask questions.", saved.getBio());
        assertEquals(Arrays.asList("Blog", "Shop"), titles(saved));
        // Handing the edit result back to the profile updates its header title.
        shadowOf(profile).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Radio host", text(profile, R.id.user_profile_settings_header_info_lib));

        view(profile, R.id.user_profile_settings_personal_profile_lib).performClick();
        PersonalProfileActivity personal = next(profile, PersonalProfileActivity.class);
        assertEquals("Radio host", ((TextView) personal.findViewById(com.selvilio.mobile.R.id.tv_edit_profile_title)).getText().toString());
        assertEquals("I ask questions.", ((TextView) personal.findViewById(com.selvilio.mobile.R.id.tv_edit_profile_bio)).getText().toString());
        assertEquals(2, ((android.widget.ListView) personal.findViewById(com.selvilio.mobile.R.id.lv_reference)).getCount());
    }

    @Test
    public void anotherUsersProfileShowsThemAndFollowsFromTheHeaderOnBothScreens() throws IOException {
        JsonObject me = login(), other = login();
        // other publishes one post, so its feed counter reads 1; the PUT gives other one link, the
        // single reference its personal profile lists.
        String post = id(publish(other, login(), null, new byte[]{1}));
        call("PUT", "/me", other, "{\"links\":[{\"title\":\"Blog\",\"url\":\"http://blog.example\",\"is_selected\":false}]}".getBytes());
        NewUserProfileSettingsActivity profile = open(me, NewUserProfileSettingsActivity.class,
                h -> NewUserProfileSettingsActivity.startActivity(h, user(other)));
        waitUntil(() -> "1".equals(counter(profile, R.id.user_profile_settings_feed_lib)));
        assertEquals(other.get("name").getAsString(), text(profile, R.id.user_profile_settings_header_username_lib));
        view(profile, R.id.user_profile_settings_feed_lib).performClick();
        assertEquals(FeedActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        view(profile, R.id.user_profile_settings_personal_profile_lib).performClick();
        PersonalProfileActivity personal = next(profile, PersonalProfileActivity.class);
        assertEquals(1, ((android.widget.ListView) personal.findViewById(com.selvilio.mobile.R.id.lv_reference)).getCount());

        followAndUnfollow(me, other, view(profile, R.id.user_profile_settings_header_button_follow_lib));

        // The older profile screen for the same user, awaited until both its name and its feed
        // counter have loaded.
        UserProfilesSettingsActivity old = open(me, UserProfilesSettingsActivity.class,
                h -> UserProfilesSettingsActivity.startActivity(h, user(other)));
        waitUntil(() -> other.get("name").getAsString().equals(text(old, R.id.user_profile_settings_header_username_lib))
                && "1".equals(((TextView) old.findViewById(R.id.user_profile_settings_feed_lib)
                .findViewById(R.id.profile_menu_button_counter_lib)).getText().toString()));
        followAndUnfollow(me, other, old.findViewById(R.id.user_profile_settings_header_button_follow_lib));
    }

    private static void followAndUnfollow(JsonObject me, JsonObject other, View button) {
        button.performClick();
        // The follow is checked on the server through /following.
        waitUntil(() -> follows(me, other));
        waitUntil(() -> { // the next tap is taken once the answer is in
            button.performClick();
            return ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        // Confirming the dialog unfollows.
        confirm();
        waitUntil(() -> !follows(me, other));
    }

    private static boolean follows(JsonObject me, JsonObject other) {
        try {
            // A plain text search of the JSON for the other user's id field; IOException is
            // rethrown unchecked, so the method declares none and can be called from the waitUntil
            // lambdas.
            return call("GET", "/following/" + id(me), me, null).toString().contains("\"id\":\"" + id(other) + "\"");
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** A tap, then the frame after it (the screen's click handlers take one tap a frame). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the positive button of the latest MaterialDialog, then idles so its action runs.
     */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> titles(User user) {
        List<String> titles = new ArrayList<>();
        // Link titles, in the order the server returned them.
        user.getLinkList().forEach(link -> titles.add(link.getTitle()));
        return titles;
    }

    /** A view of the profile's list, scrolled into sight. */
    private static View view(Activity profile, int id) {
        // RecyclerView binds only rows near the visible area, so each position is scrolled to and
        // the looper idled before looking for the id; no match in any row throws AssertionError.
        RecyclerView list = (RecyclerView) profile.findViewById(R.id.user_profile_list_lib);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View view = list.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no view " + id);
    }

    private static String text(Activity profile, int id) {
        // Screens that have the profile list are read through view, and screens without it look
        // the view up directly.
        View view = profile.findViewById(R.id.user_profile_list_lib) != null ? view(profile, id) : profile.findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static String counter(Activity profile, int id) {
        // Counters sit in a profile_menu_button_counter_lib text view inside the row.
        return ((TextView) view(profile, id).findViewById(R.id.profile_menu_button_counter_lib)).getText().toString();
    }
}
