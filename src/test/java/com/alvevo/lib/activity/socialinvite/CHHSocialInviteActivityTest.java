/*
 * Checks under Robolectric that the social invite screen sends each of its nine rows to the
 * matching click callback and sets its action bar title, and that the screen built from its own
 * startActivity intent ends up with a controller. The Screen subclass records callback names in
 * click order, so one list comparison shows both that every row is wired and that no row triggers
 * another row's callback.
 */
package com.alvevo.lib.activity.socialinvite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.selvilio.mobile.StandInDevice;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CHHSocialInviteActivityTest {
    @Before
    public void setUp() {
        // Runs before every test, so each activity below is built after the same device call.
        StandInDevice.withoutAdsIdService();
    }

    /** As the app's SocialInviteActivity, it implements the row callbacks. */
    public static class Screen extends CHHSocialInviteActivity<CHHSocialInviteController> {
        /**
         * Each test builds a fresh Screen, so the list starts empty and never needs clearing.
         */
        final List<String> clicked = new ArrayList<>();
        @Override public void onClickInstagram() { clicked.add("instagram"); }
        @Override public void onClickFacebook() { clicked.add("facebook"); }
        @Override public void onClickTwitter() { clicked.add("twitter"); }
        @Override public void onClickViber() { clicked.add("viber"); }
        @Override public void onClickWhatsapp() { clicked.add("whatsapp"); }
        @Override public void onClickEmail() { clicked.add("email"); }
        @Override public void onClickGplus() { clicked.add("gplus"); }
        @Override public void onClickContact() { clicked.add("contact"); }
        @Override public void onClickOtherApps() { clicked.add("other"); }
    }

    @Test
    public void eachRowCallsItsCallback() {
        // setup() takes the activity through create, start and resume, so the row fields are bound
        // before any click.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // The rows are clicked in the same order as the expected list below. rlemail is the field
        // name as it stands.
        for (android.view.View row : Arrays.asList(screen.rlInstagram, screen.rlFacebook, screen.rlTwitter,
                screen.rlViber, screen.rlWhatsapp, screen.rlemail, screen.rlGplus, screen.rlContact, screen.rlOtherApps)) {
            row.performClick();
        }
        assertEquals(Arrays.asList("instagram", "facebook", "twitter", "viber", "whatsapp", "email", "gplus",
                "contact", "other"), screen.clicked);
        // The title is set during setup; no click changes it.
        assertEquals("Invite friends from", screen.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theGenericScreenStartedAsItselfGetsItsBoundController() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric the intent is only recorded on the caller's shadow and nothing is
        // launched, so the test builds the activity from that intent itself.
        CHHSocialInviteActivity.startActivity(caller);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        // The raw generic class is built here, with no subclass naming a controller type, so a
        // non-null controller shows the base resolves one by itself.
        CHHSocialInviteActivity<?> screen = Robolectric.buildActivity(CHHSocialInviteActivity.class, intent).setup().get();
        assertNotNull(screen.getController());
        // There is no assertion after the click; the test fails only if the default Twitter
        // handler throws.
        screen.rlTwitter.performClick();
    }
}
