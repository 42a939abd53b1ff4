/*
 * Exercises the invite screen's three routes: the Facebook app invite, a share chooser to other
 * apps, and an SMS to a device contact. Two small content providers stand in for data the
 * libraries read: FacebookApp answers the Facebook SDK's platform-version query and Contacts
 * answers the contacts query. The Facebook test registers that provider and a matching platform
 * activity with Robolectric's package manager. It then waits until the SDK considers the invite
 * dialog showable before tapping.
 */
package com.selvilio.mobile.activity.socialinvite;

import static com.selvilio.mobile.StandInDevice.login;
import static com.selvilio.mobile.StandInDevice.next;
import static com.selvilio.mobile.StandInDevice.open;
import static com.selvilio.mobile.StandInDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.alvevo.lib.R;
import com.alvevo.lib.activity.invite.CHHInviteActivity;
import com.selvilio.mobile.StandInDevice;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.IOException;

/** Inviting friends: from the contacts (an SMS with the invite text) and through other apps. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SocialInviteActivityTest {

    /** The Facebook app's platform versions, as its PlatformProvider answers them. */
    public static class FacebookApp extends Contacts {
        /**
         * Extends Contacts only to reuse its no-op provider methods; the query ignores its
         * arguments and returns one version column with one row per listed value.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"version"});
            for (int version : new int[]{20130502, 20130618, 20131107, 20140204, 20140324, 20140701, 20141001,
                    20141028, 20141107, 20141218, 20160327}) {
                cursor.addRow(new Object[]{version});
            }
            return cursor;
        }
    }

    /** The device's contacts: one person with a phone number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row is shaped to the caller's projection, so the query must ask for exactly four
            // columns; MatrixCursor.addRow throws IllegalArgumentException on any other count.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, "Ada Friend", "+15550100", null});
            return cursor;
        }

        /**
         * onCreate returns true so the provider counts as loaded, and the write methods change
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @BeforeClass
    public static void startServer() throws IOException {
        StandInDevice.server();
    }

    @Before
    public void setUp() {
        StandInDevice.prepare();
    }

    @Test
    public void withTheFacebookAppTheAppInviteOpensIt() throws IOException {
        String katana = "com.facebook.katana";
        ProviderInfo provider = new ProviderInfo();
        // The authority, package and provider class registered here let the SDK find this provider
        // as the app's platform provider.
        provider.authority = katana + ".provider.PlatformProvider";
        provider.packageName = katana;
        provider.name = FacebookApp.class.getName();
        android.content.pm.PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packages).addOrUpdateProvider(provider);
        // Creating the provider with the same info makes its authority resolvable through the
        // content resolver.
        Robolectric.buildContentProvider(FacebookApp.class).create(provider);
        android.content.pm.ResolveInfo platform = new android.content.pm.ResolveInfo();
        platform.activityInfo = new android.content.pm.ActivityInfo();
        platform.activityInfo.packageName = katana;
        platform.activityInfo.name = katana + ".ProxyAuth";
        // The SDK also looks for an activity in the app that handles the platform intent, and this
        // ResolveInfo answers that lookup.
        shadowOf(packages).addResolveInfoForIntent(new Intent("com.facebook.platform.PLATFORM_ACTIVITY")
                .setPackage(katana).addCategory(Intent.CATEGORY_DEFAULT), platform);
        // the SDK accepts any signature of the Facebook app on a generic, debuggable device
        org.robolectric.shadows.ShadowBuild.setBrand("generic");
        com.facebook.FacebookSdk.getApplicationContext().getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        // Version discovery runs asynchronously, so the test polls canShow until it becomes true.
        com.facebook.internal.NativeProtocol.updateAllAvailableProtocolVersionsAsync();
        waitUntil(com.facebook.share.widget.AppInviteDialog::canShow);

        SocialInviteActivity invite = open(login(), SocialInviteActivity.class, SocialInviteActivity::startActivity);
        invite.findViewById(R.id.rl_facebook_lib).performClick();
        // The invite goes to the app's package, with the app link in the protocol's METHOD_ARGS
        // bundle.
        Intent facebook = shadowOf(invite).getNextStartedActivity();
        assertEquals(katana, facebook.getPackage());
        android.os.Bundle args = facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertEquals("https://fb.me/APP_LINK_ID", args.getString("app_link_url"));
    }

    @Test
    public void contactsGetAnSmsWithTheInviteTextAndOtherAppsAChooser() throws IOException {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Registers Contacts under the contacts authority, so contact queries reach it.
        Robolectric.buildContentProvider(Contacts.class).create(info);
        SocialInviteActivity invite = open(login(), SocialInviteActivity.class, SocialInviteActivity::startActivity);
        String text = invite.getString(com.selvilio.mobile.R.string.rd_profile_text_invitecontent);

        invite.findViewById(R.id.rl_other_apps_lib).performClick();
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a share intent whose EXTRA_TEXT is the invite text from resources.
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        invite.findViewById(R.id.rl_contact_lib).performClick();
        CHHInviteActivity contacts = next(invite, CHHInviteActivity.class);
        ListView list = (ListView) contacts.findViewById(R.id.contact_list_view_lib);
        // Both the adapter count and the laid-out children must be 1 before the row's button can
        // be tapped.
        waitUntil(() -> list.getCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.invite_button_lib).performClick();
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The number is URI-encoded into the smsto: data, and the body carries the same invite
        // text.
        assertEquals(Uri.parse("smsto:" + Uri.encode("+15550100")), sms.getData());
        assertEquals(text, sms.getStringExtra("sms_body"));
    }
}
