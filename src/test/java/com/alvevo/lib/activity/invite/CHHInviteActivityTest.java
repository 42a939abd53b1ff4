/*
 * Runs the invite screen against a contacts provider backed by an in-memory SQLite table. The
 * provider is registered under the contacts authority, so the screen's own projections, selections
 * and sort orders run on that table. The test checks the listed names, a search, and the SMS
 * intent that a row's invite button starts.
 */
package com.alvevo.lib.activity.invite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListAdapter;

import com.alvevo.lib.R;
import com.alvevo.lib.entity.Contact;
import com.selvilio.mobile.StandInDevice;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CHHInviteActivityTest {
    @Before
    public void setUp() {
        StandInDevice.withoutAdsIdService();
    }

    /** The device's contacts: phone rows in a table that the query's selection runs on. */
    public static class Contacts extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) makes an in-memory database that lasts as long as this
         * provider does.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // display_name and data1 are the column names the contacts provider uses for a phone
            // row's name and number, so the screen's projection finds them.
            db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT, photo_uri TEXT)");
            // There are five rows, with one name repeated and one name blank. Only three names are
            // expected, so the repeat and the blank name are left out and the rest come in name
            // order.
            for (String[] row : new String[][]{{"Zoe", "555-3"}, {"Anna", "555-1"}, {"Hannah", "555-2"}, {"Anna", "555-1"}, {"", "555-4"}}) {
                db.execSQL("INSERT INTO phones (display_name, data1) VALUES (?, ?)", row);
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored, so every contacts URI the screen queries reads this one table.
            return db.query("phones", projection, selection, args, null, null, order);
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static List<String> shown(CHHInviteActivity<?> screen) throws InterruptedException {
        // About two seconds of 20 ms pauses, with the main looper run after each, gives loading on
        // other threads time to finish and post its results.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListAdapter adapter = screen.contactListViewLib.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Contact) adapter.getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void listsSearchesAndInvitesContactsBySms() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CHHInviteActivity.startActivity(caller, "Join me on Selvilio", false);
        CHHInviteActivity<?> screen = Robolectric.buildActivity(CHHInviteActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        assertEquals(List.of("Anna", "Hannah", "Zoe"), shown(screen));

        screen.getController().onQueryTextSubmit("ann");
        // Only names containing the search text are left, so the third name drops out.
        assertEquals(List.of("Anna", "Hannah"), shown(screen));

        // getView builds the row at position 1 directly, so its button can be clicked without
        // laying out the list.
        android.view.View row = screen.contactListViewLib.getAdapter().getView(1, null, screen.contactListViewLib);
        row.findViewById(R.id.invite_button_lib).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The clicked row's number, 555-2, goes into the smsto URI, and the text passed to
        // startActivity goes into sms_body.
        assertEquals("smsto:555-2", sms.getDataString());
        assertEquals("Join me on Selvilio", sms.getStringExtra("sms_body"));
    }
}
