/*
 * Opens the marketplace the way a caller does: the J8Marketplace builder starts
 * J8MarketPlaceActivity for result, and the test builds that activity from the recorded intent.
 * The tests then check the window flag, colours and tabs, the search bar and its query, and how up
 * and back close the screen. Setup runs in order: prepare the device, start the counting proxy,
 * initiate the client with WWAN off, then identify the user. Loads run asynchronously, and each
 * one fails at the proxy, so the tests wait with waitUntil on conditions such as only the
 * placeholder showing. tearDown closes the proxy and clears the user and the static client.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import static com.selvilio.mobile.StandInDevice.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.selvilio.mobile.StandInDevice;
import com.talbedor.sdk.R;
import com.talbedor.sdk.core.J8Client;
import com.talbedor.sdk.core.J8ClientConfiguration;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The marketplace as a caller starts it. Its server's address stays encoded, so every request goes
 * to a local proxy that counts it and refuses it: each load ends in its error path.
 */
@RunWith(RobolectricTestRunner.class)
public class J8MarketplaceTest {
    /**
     * Parsed from the same string passed to primaryColor, so the colour checks compare equal
     * values.
     */
    private static final int PRIMARY = Color.parseColor("#3F51B5");
    /**
     * Shared with the proxy, which increments it for every connection it refuses.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private ServerSocket proxy;
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        StandInDevice.prepare();
        proxy = StandInDevice.refusingProxy(requests);
        // The caller starts the SDK and names its user. Analytics stay off the mobile network (the
        // Robolectric default), so every request the proxy sees is one of the marketplace's.
        J8ClientConfiguration configuration = new J8ClientConfiguration();
        configuration.setTransmitOnWWAN(false);
        J8Client.initiate(RuntimeEnvironment.getApplication(), "app-id", "token", configuration);
        J8Client.identify("player-1");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        StandInDevice.closeProxy(proxy);
        J8Client.identify(null);
        Field instance = J8Client.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private J8MarketPlaceActivity open(boolean fullscreen) {
        J8Marketplace.with(caller, J8MarketplaceAssetType.FRAMES)
                .filterBy(J8MarketplaceFilterType.PHOTO)
                .primaryColor("#3F51B5")
                .secondaryColor(Color.WHITE)
                .fullscreen(fullscreen)
                .startForResult(7);
        // Under Robolectric, startForResult(7) only records the intent, so the activity has to be
        // built from it by hand.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        ActivityController<J8MarketPlaceActivity> controller = Robolectric.buildActivity(J8MarketPlaceActivity.class, intent);
        return controller.setup().get();
    }

    /**
     * The error end state: the placeholder is visible and neither the progress bar nor the list
     * is. A page that is still loading shows its progress bar and fails this check.
     */
    private static boolean onlyPlaceholder(View screen) {
        return screen.findViewById(R.id.jet_8_text_placeholder).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.jet_8_progress_bar).getVisibility() != View.VISIBLE
                && screen.findViewById(R.id.jet_8_recycle_view).getVisibility() != View.VISIBLE;
    }

    @Test
    public void opensTabsInTheChosenColoursAndEachTabLoadEndsInItsPlaceholder() {
        J8MarketPlaceActivity activity = open(true);
        // fullscreen(true) must set FLAG_FULLSCREEN on the window; the non-fullscreen tests expect
        // that bit to be clear.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.jet_8_toolbar);
        // The title is the asset type's name, and the toolbar and tabs take the primary colour,
        // while the tab text takes the secondary colour.
        assertEquals("FRAMES", toolbar.getTitle().toString());
        assertEquals(PRIMARY, ((ColorDrawable) toolbar.getBackground()).getColor());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.jet_8_tab_layout);
        assertEquals(PRIMARY, ((ColorDrawable) tabs.getBackground()).getColor());
        assertEquals(Color.WHITE, tabs.getTabTextColors().getDefaultColor());
        String[] titles = activity.getResources().getStringArray(R.array.jet_8_asset_manager_title);
        // There is one tab per entry of the title array, in the same order.
        assertEquals(titles.length, tabs.getTabCount());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.jet_8_view_pager);
        for (int tab = 0; tab < tabs.getTabCount(); tab++) {
            assertEquals(titles[tab], tabs.getTabAt(tab).getText().toString());
            // Selecting a tab must start its page's load; the wait passes only once that load has
            // failed into its placeholder.
            tabs.getTabAt(tab).select();
            View page = ((AssetPagerAdapter) pager.getAdapter()).getItem(tab).getView();
            waitUntil(() -> onlyPlaceholder(page));
        }
        // Uses >= because a tab may send more than one request, but each tab must send at least
        // one.
        assertTrue(requests.get() >= tabs.getTabCount());
    }

    @Test
    public void theSearchActionOpensSearchAndAQueryStartsASearchLoad() {
        J8MarketPlaceActivity activity = open(false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.jet_8_toolbar);
        // The search bar is a separate toolbar that appears after the action, so the test waits
        // for its id before reading it.
        toolbar.getMenu().performIdentifierAction(R.id.jet_8_action_search, 0);
        waitUntil(() -> activity.findViewById(R.id.jet_8_toolbar_layout) != null);
        Toolbar searchBar = (Toolbar) activity.findViewById(R.id.jet_8_toolbar_layout);
        assertEquals(PRIMARY, ((ColorDrawable) searchBar.getBackground()).getColor());
        // The search bar's parent is the search screen, whose placeholder shows the outcome of the
        // search load.
        View search = (View) searchBar.getParent();

        // Snapshot, so only requests sent after the query count toward the wait.
        int before = requests.get();
        SearchView query = (SearchView) searchBar.getMenu().findItem(R.id.jet_8_action_search_view).getActionView();
        query.setQuery("sunset", true);
        waitUntil(() -> requests.get() > before && onlyPlaceholder(search));
        // Compared with half the bar's width to show the query field has been laid out wide enough
        // to display the text.
        assertTrue(query.findViewById(R.id.search_src_text).getWidth() > searchBar.getWidth() / 2); // the query shows
    }

    @Test
    public void upAndBackCloseTheScreenWithNoResult() {
        J8MarketPlaceActivity activity = open(false);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.jet_8_toolbar);
        // The up button is an ImageButton child of the toolbar; every such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertClosedWithNoResult(activity);

        activity = open(false);
        ((Toolbar) activity.findViewById(R.id.jet_8_toolbar)).getMenu().performIdentifierAction(R.id.jet_8_action_search, 0);
        // A copy for the lambdas, which need an effectively final variable because activity is
        // reassigned.
        J8MarketPlaceActivity searching = activity;
        waitUntil(() -> searching.findViewById(R.id.jet_8_toolbar_layout) != null);
        // The first back only closes search: the search bar disappears and the screen keeps
        // running. The second back finishes it.
        activity.onBackPressed();
        waitUntil(() -> searching.findViewById(R.id.jet_8_toolbar_layout) == null);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertClosedWithNoResult(activity);
    }

    private static void assertClosedWithNoResult(Activity activity) {
        // Closing leaves RESULT_CANCELED and no result intent, so the caller gets no chosen asset.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
