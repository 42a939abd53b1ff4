/*
 * Builds two lib views in code on a plain activity and checks what they show. The frame header
 * must show the bound FrameImpl's name as its title and call its listener only from the view-all
 * button. The common action bar must show its title text on the action-bar colour resource.
 */
package com.alvevo.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.alvevo.lib.R;
import com.alvevo.lib.entity.FrameImpl;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The lib's views that no layout of this app uses, as a caller's screen makes them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibViewsTest {

    @Test
    public void frameHeaderShowsTheGroupAndCallsItsListenerOnViewAll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameHeaderViewGroup header = new FrameHeaderViewGroup(activity);
        // Only the name is asserted; frame, id and brand just complete the interface.
        header.bind(new FrameImpl() {
            public String getImplName() { return "Holiday frames"; }
            public String getImplFrame() { return "frame.png"; }
            public String getImplId() { return "7"; }
            public Boolean isBrand() { return false; }
        });
        AtomicInteger viewAll = new AtomicInteger();
        header.setFrameHeaderViewGroupListener(viewAll::incrementAndGet);

        assertEquals("Holiday frames", ((TextView) header.findViewById(R.id.title_text_view_lib)).getText().toString());
        // performClick returns true only when a click listener is set on the button.
        assertTrue(header.findViewById(R.id.view_all_button_lib).performClick());
        // The title click must not reach the listener: the count stays at one.
        header.findViewById(R.id.title_text_view_lib).performClick();
        assertEquals(1, viewAll.get());
    }

    @Test
    public void commonActionBarShowsItsTitleOnTheActionBarColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonActionBarViewGroup actionBar = new CommonActionBarViewGroup(activity);
        actionBar.setTitleText("Our apps");

        TextView title = (TextView) actionBar.findViewById(R.id.title_text_view_lib);
        assertEquals("Our apps", title.getText().toString());
        // The cast fails if the title's background is not a plain ColorDrawable.
        assertEquals(activity.getResources().getColor(R.color.action_bar_color_lib),
                ((ColorDrawable) title.getBackground()).getColor());
    }
}
