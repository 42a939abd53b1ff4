/*
 * Drives the tutorial manager end to end under Robolectric. A kit from the JSON asset is shown as
 * a dialog fragment tagged with its type, paged with its action button and then closed. The test
 * then checks that the kit shows only once until the stored preference is cleared.
 */
package com.alvevo.android.tutoriallibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvevo.android.tutoriallibrary.ui.dialog.InsideTutorialDialog;
import com.selvilio.mobile.StandInDevice;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialManagerTest {
    private FragmentActivity activity;

    @Before
    public void setUp() {
        StandInDevice.withoutAdsIdService();
        // Clears the static instance so each test builds a new manager bound to its own activity,
        // not one left over from an earlier test.
        TutorialManager.instance = null;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private InsideTutorialDialog show(String type) {
        TutorialManager.with(activity).load("tutorial/tutorialkit.json", type).showTutorial();
        // The dialog fragment is committed asynchronously, so the main looper runs before the
        // lookup. The lookup returns null when nothing was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (InsideTutorialDialog) activity.getSupportFragmentManager().findFragmentByTag(type);
    }

    @Test
    public void showsTheKitPagesOnceUntilThePreferenceIsCleared() {
        InsideTutorialDialog dialog = show("create");
        assertNotNull(dialog);
        ViewPager pager = (ViewPager) dialog.getView().findViewById(R.id.viewPager);
        Button action = (Button) dialog.getView().findViewById(R.id.btnAction);
        assertEquals(3, pager.getAdapter().getCount());
        TextView title = (TextView) dialog.getView().findViewById(R.id.tvTitle);
        assertEquals("CHOOSE A PERSON", title.getText().toString());

        View window = dialog.getDialog().getWindow().getDecorView();
        // Two clicks move the three-page pager from page 0 to page 2. The one-second idle lets the
        // scroll's timed steps run.
        for (int click = 0; click < 2; click++) {
            action.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // A frame is drawn so that the pager finishes its smooth scroll, as on a device.
            window.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        }
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Done", action.getText().toString());
        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("create"));

        // Once the kit has been seen and closed, the same type is not shown again.
        assertNull(show("create"));

        TutorialManager.clearTutorialPreference(activity);
        assertNotNull(show("create"));
    }
}
