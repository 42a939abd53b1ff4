package com.selvilio.mobile.view;

import static com.selvilio.mobile.StandInDevice.call;
import static com.selvilio.mobile.StandInDevice.card;
import static com.selvilio.mobile.StandInDevice.id;
import static com.selvilio.mobile.StandInDevice.login;
import static com.selvilio.mobile.StandInDevice.mainList;
import static com.selvilio.mobile.StandInDevice.postIds;
import static com.selvilio.mobile.StandInDevice.openMain;
import static com.selvilio.mobile.StandInDevice.publish;
import static com.selvilio.mobile.StandInDevice.tap;
import static com.selvilio.mobile.StandInDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.selvilio.mobile.R;
import com.selvilio.mobile.StandInDevice;
import com.selvilio.mobile.activity.comment.CommentActivity;
import com.selvilio.mobile.activity.detail.DetailActivity;
import com.selvilio.mobile.activity.follow.FollowActivity;
import com.selvilio.mobile.activity.hashtag.HashTagActivity;
import com.selvilio.mobile.activity.main.MainActivity;
import com.selvilio.mobile.activity.userprofilesettings.NewUserProfileSettingsActivity;
import com.selvilio.mobile.dialog.MenuOptionFragmentDialog;
import com.selvilio.mobile.dialog.ShareOptionFragmentDialog;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.storage.database.DaoFacade;
import com.selvilio.stubserver.AppBackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

/**
 * A post card in the main list (and on the detail screen) as its user taps it, against the stand-in
 * server: like, likers, follow, profile, hashtag, comments, sharing and the post menu.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PostCardTest {
    private static AppBackendServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInDevice.server();
    }

    @Before
    public void setUp() {
        StandInDevice.prepare();
    }

    @Test
    public void likeAndUnlikeReachTheServerTheDatabaseAndTheCard() throws IOException {
        JsonObject me = login(), a = login(), b = login();
        String post = publish(a, b, "1.0");
        MainActivity main = openMain(me);
        PostDescriptionViewGroup card = card(mainList(main, 0), post).findViewById(R.id.post_description_view_group);

        tap(card.findViewById(R.id.like_image_view));
        waitUntil(() -> likers(post).size() == 1);
        assertTrue(serverPost(post, me).get("is_liked").getAsBoolean());
        assertEquals("1 like", card.likeTextView.getText().toString());
        assertEquals(R.drawable.rd_hearted, shadowOf(card.likeImageView.getDrawable()).getCreatedFromResId());
        assertEquals(id(me), likers(post).get(0).getId());
        assertEquals("@" + me.get("slug").getAsString(), card.listUserTextView.getText().toString());

        tap(card.findViewById(R.id.like_image_view));
        waitUntil(() -> likers(post).isEmpty());
        assertEquals(0, serverPost(post, me).get("like_count").getAsInt());
        assertEquals(R.drawable.rd_heart, shadowOf(card.likeImageView.getDrawable()).getCreatedFromResId());
        assertEquals("", card.listUserTextView.getText().toString());
    }

    @Test
    public void theCardOpensLikersProfileHashtagAndComments() throws IOException {
        JsonObject me = login(), a = login(), b = login();
        String post = id(publish(a, b, "1.0", new byte[]{1}, "a talk about #jazz"));
        call("POST", "/post-like/" + post, b, null);
        MainActivity main = openMain(me);
        PostDescriptionViewGroup card = card(mainList(main, 0), post).findViewById(R.id.post_description_view_group);
        assertEquals("@" + b.get("slug").getAsString(), card.listUserTextView.getText().toString());

        FollowActivity likers = Robolectric.buildActivity(FollowActivity.class, opened(main, () -> tap(card.likeTextView))).setup().get();
        waitUntil(() -> shows(likers.findViewById(R.id.user_list_view_lib), b.get("name").getAsString()));
        Intent profile = opened(main, () -> tap(card.nameTextView));
        assertEquals(NewUserProfileSettingsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(id(a), ((User) profile.getParcelableExtra("extra-user-profile")).getId());
        assertEquals(CommentActivity.class.getName(), opened(main, () -> tap(card.commentImageView)).getComponent().getClassName());
        Spanned text = (Spanned) card.descriptionTextView.getText();
        Intent hashtag = opened(main, () -> text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(card.descriptionTextView));
        assertEquals(HashTagActivity.class.getName(), hashtag.getComponent().getClassName());
        assertEquals("#jazz", hashtag.getStringExtra("extra-search"));
    }

    @Test
    public void theAuthorIsFollowedFromTheCardAndUnfollowedAfterAsking() throws IOException {
        JsonObject me = login(), a = login(), b = login();
        String post = publish(a, b, "1.0");
        MainActivity main = openMain(me);
        PostDescriptionViewGroup card = card(mainList(main, 0), post).findViewById(R.id.post_description_view_group);

        tap(card.avatarImageView);
        waitUntil(() -> shadowOf(card.followImageView.getDrawable()).getCreatedFromResId() == R.drawable.rd_following);
        assertTrue(following(post, me));

        tap(card.avatarImageView);
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(following(post, me));
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> shadowOf(card.followImageView.getDrawable()).getCreatedFromResId() == R.drawable.rd_follow);
        assertFalse(following(post, me));
    }

    @Test
    public void sharingGoesToEachAppOrItsStore() throws IOException {
        JsonObject me = login(), a = login(), b = login();
        String post = publish(a, b, "1.0");
        MainActivity main = openMain(me);
        PostDescriptionViewGroup card = card(mainList(main, 0), post).findViewById(R.id.post_description_view_group);
        String text = "the interview with " + b.get("name").getAsString();

        assertEquals("market://details?id=com.instagram.android", opened(main, () -> tap(card.instagramButton)).getDataString());
        assertTrue(opened(main, () -> tap(card.facebookButton)).getDataString()
                .startsWith("https://www.facebook.com/sharer/sharer.php?u=" + server.getBaseUrl() + "/post/" + post));
        assertEquals("market://details?id=com.twitter.android", opened(main, () -> tap(card.twitterButton)).getDataString());
        Intent chooser = opened(main, () -> tap(card.shareMoreButton));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(text));

        install("com.instagram.android", new Intent(Intent.ACTION_SEND).setType("image/*"));
        install("com.twitter.android", new Intent(Intent.ACTION_SEND).setType("text/plain"));
        install("com.facebook.katana", new Intent(Intent.ACTION_SEND).setType("text/plain"));
        // as a device grants it at install (here after the start, so analytics stays off)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        assertEquals("com.facebook.FacebookActivity", opened(main, () -> tap(card.facebookButton)).getComponent().getClassName());
        Intent instagram = opened(main, () -> tap(card.instagramButton));
        assertEquals("com.instagram.android", instagram.getPackage());
        assertTrue(new File(((android.net.Uri) instagram.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        Intent tweet = opened(main, () -> tap(card.twitterButton));
        assertEquals("com.twitter.android", tweet.getComponent().getPackageName());
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).contains(text));
    }

    @Test
    public void theMenuSubscribesReportsSharesAndCancels() throws IOException {
        JsonObject me = login(), a = login(), b = login();
        String post = publish(a, b, "1.0");
        MainActivity main = openMain(me);
        PostDescriptionViewGroup card = card(mainList(main, 0), post).findViewById(R.id.post_description_view_group);

        menu(main, card, R.id.unsubscribe_button);
        waitUntil(() -> serverPost(post, me).get("is_subscribed").getAsBoolean());
        menu(main, card, R.id.unsubscribe_button);
        waitUntil(() -> !serverPost(post, me).get("is_subscribed").getAsBoolean());
        menu(main, card, R.id.cancel_button);
        assertNull(main.getFragmentManager().findFragmentByTag(MenuOptionFragmentDialog.class.getSimpleName()));

        menu(main, card, R.id.report_button);
        DialogFragment report = (DialogFragment) main.getFragmentManager().findFragmentByTag(MenuOptionFragmentDialog.class.getSimpleName());
        TextView spam = report.getView().findViewById(R.id.spam_button);
        spam.performClick();
        waitUntil(() -> server.getReportReason(id(me), post) != null);
        assertEquals(spam.getText().toString(), server.getReportReason(id(me), post));

        menu(main, card, R.id.share_button);
        DialogFragment share = (DialogFragment) main.getFragmentManager().findFragmentByTag(MenuOptionFragmentDialog.class.getSimpleName());
        assertTrue(share instanceof ShareOptionFragmentDialog);
        install("com.facebook.katana", new Intent(Intent.ACTION_SEND).setType("text/plain"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        Intent facebook = opened(main, () -> share.getView().findViewById(R.id.facebook_button).performClick());
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
    }

    @Test
    public void deletingMyPostTakesItOffTheListAndClosesItsDetailScreen() throws IOException {
        JsonObject me = login(), b = login();
        String listed = publish(me, b, "1.0"), detailed = publish(me, b, "1.0");
        MainActivity main = openMain(me);
        menu(main, card(mainList(main, 0), listed).findViewById(R.id.post_description_view_group), R.id.delete_button);
        waitUntil(() -> postIds(mainList(main, 2)).contains(detailed) && !postIds(mainList(main, 2)).contains(listed)
                && !postIds(mainList(main, 0)).contains(listed));

        Intent intent = new Intent(main, DetailActivity.class)
                .putExtra("extra-feed-item", StandInDevice.as(serverPost(detailed, me), Post.class));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        PostViewGroup card = (PostViewGroup) detail.findViewById(R.id.post_view_group);
        waitUntil(() -> ((TextView) card.findViewById(R.id.name_text_view)).getText().toString().equals(me.get("name").getAsString()));
        menu(detail, card.findViewById(R.id.post_description_view_group), R.id.delete_button);
        waitUntil(detail::isFinishing);
        assertFalse(StandInDevice.call("GET", "/feed/trending", me, null).toString().contains("\"id\":\"" + detailed + "\""));
    }

    private static void menu(Activity activity, PostDescriptionViewGroup card, int button) {
        tap(card.menuButton);
        DialogFragment menu = (DialogFragment) activity.getFragmentManager().findFragmentByTag(MenuOptionFragmentDialog.class.getSimpleName());
        assertNotNull(menu);
        menu.getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent opened(Activity activity, Runnable tap) {
        shadowOf(activity).clearNextStartedActivities();
        tap.run();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void install(String packageName, Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static java.util.List<User> likers(String postId) {
        Post post = new Post();
        post.setId(postId);
        DaoFacade.getInstance().getLikers(post);
        return post.getLikesUserList();
    }

    private static JsonObject serverPost(String post, JsonObject viewer) {
        try {
            return call("GET", "/post/" + post, viewer, null).getAsJsonObject("post");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean following(String post, JsonObject viewer) {
        return serverPost(post, viewer).getAsJsonObject("user").get("is_following").getAsBoolean();
    }
}
