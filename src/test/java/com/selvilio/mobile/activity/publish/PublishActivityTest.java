package com.selvilio.mobile.activity.publish;

import static com.selvilio.mobile.StandInDevice.call;
import static com.selvilio.mobile.StandInDevice.id;
import static com.selvilio.mobile.StandInDevice.login;
import static com.selvilio.mobile.StandInDevice.openMain;
import static com.selvilio.mobile.StandInDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alvevo.android.tutoriallibrary.TutorialManager;
import com.alvevo.lib.twitter.TwitterConsumer;
import com.alvevo.stubserver.OAuthSignInServer;
import com.facebook.login.FacebookSignInStandIn;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selvilio.mobile.R;
import com.selvilio.mobile.StandInDevice;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.PostData;
import com.selvilio.mobile.entity.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.IOException;

/**
 * Publishing a new interview: caption, hashtags, location, share toggles, confirmation, and back
 * to the main screen with the pending post.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PublishActivityTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StandInDevice.server();
    }

    @Before
    public void setUp() {
        StandInDevice.prepare();
        TutorialManager.instance = null;
    }

    @Test
    public void aCaptionWithHashtagsLocationAndSharesPublishesAndReturnsToMainWithThePendingPost() throws Exception {
        JsonObject me = login(), friend = login();
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(1.5);
        here.setLongitude(2.5);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = openMain(me);
        PublishActivity publish = openPublish(main, friend);
        ((DialogFragment) publish.getSupportFragmentManager().findFragmentByTag("share")).getDialog().cancel();
        TextView tag = (TextView) publish.findViewById(R.id.hashtags_1_text_view);
        assertEquals("#selvilioapp", tag.getText().toString());
        assertEquals(View.GONE, publish.findViewById(R.id.hashtags_2_text_view).getVisibility());

        shadowOf(publish).clickMenuItem(R.id.action_publish);
        assertEquals(publish.getString(R.string.rd_publish_toast_errornodescription),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        EditText caption = (EditText) publish.findViewById(R.id.publish_message_edittext_lib);
        caption.setText("hello #travel");
        TextView counter = (TextView) publish.findViewById(R.id.publish_count_textview_lib);
        assertEquals("107", counter.getText().toString());
        tag.performClick();
        assertEquals("hello #travel #selvilioapp", caption.getText().toString());
        assertEquals("94", counter.getText().toString());

        View facebook = publish.findViewById(R.id.publish_share_facebook_lib);
        int unselected = ((ColorDrawable) facebook.getBackground().getCurrent()).getColor();
        facebook.performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(publish).getNextStartedActivityForResult();
        shadowOf(publish).receiveResult(signIn.intent, Activity.RESULT_OK, FacebookSignInStandIn.approve(signIn.intent));
        assertTrue(facebook.isSelected());
        assertNotEquals(unselected, ((ColorDrawable) facebook.getBackground().getCurrent()).getColor()); // shows selected

        View twitter = publish.findViewById(R.id.publish_share_twitter_lib);
        OAuthSignInServer oauth = new OAuthSignInServer();
        System.setProperty(TwitterConsumer.SERVER_PROPERTY, oauth.getBaseUrl());
        try {
            twitter.performClick();
            waitUntil(twitter::isSelected);
        } finally {
            System.clearProperty(TwitterConsumer.SERVER_PROPERTY);
            oauth.stop();
        }
        assertTrue(call("GET", "/me", me, null).getAsJsonObject("user").get("account_list").toString().contains("twitter"));

        publish.findViewById(R.id.publish_share_button_lib).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent back = shadowOf(publish).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(publish.isFinishing());
        PostData pending = back.getParcelableExtra("extra-post-data");
        assertEquals("hello #travel #selvilioapp", pending.getDescription());
        assertEquals(Post.PENDING, pending.getStatus());
        assertNotNull(pending.getUuid());
        assertEquals(1.5, pending.getLat(), 0);
        assertEquals(2.5, pending.getLng(), 0);
        assertEquals(id(friend), pending.getReceiverId());

        PublishActivity next = openPublish(main, friend);
        assertNull(next.getSupportFragmentManager().findFragmentByTag("share"));
        assertEquals("#travel", ((TextView) next.findViewById(R.id.hashtags_2_text_view)).getText().toString());
        assertTrue(next.findViewById(R.id.publish_share_facebook_lib).isSelected());
        assertTrue(next.findViewById(R.id.publish_share_twitter_lib).isSelected());
        EditText nextCaption = (EditText) next.findViewById(R.id.publish_message_edittext_lib);
        nextCaption.setText("#travelling");
        next.findViewById(R.id.hashtags_2_text_view).performClick(); // a longer tag is not the tapped one
        assertEquals("#travelling #travel", nextCaption.getText().toString());
        next.findViewById(R.id.hashtags_2_text_view).performClick();
        assertEquals("#travelling", nextCaption.getText().toString());
    }

    private static PublishActivity openPublish(MainActivity main, JsonObject receiver) {
        PostData post = new PostData();
        post.setQuestions("questions.zip");
        post.setQuestionsCount(3);
        post.setReceiverId(id(receiver));
        post.setUser(new Gson().fromJson(receiver, User.class));
        post.setJingleId("3");
        PublishActivity.startActivity(main, post);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return publish;
    }
}
