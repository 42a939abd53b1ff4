/*
 * Hosts the three feed tabs, the main action bar and the mini player. Each tab's unread marker
 * comes from the UnreadFeed table, indexed by tab position. It is reread whenever
 * "action-update-unread-feed" arrives and written back into the tab titles. Re-tapping the current
 * tab broadcasts "action-tab-feed-click" for the feeds to act on. When location is enabled, a
 * LocationController runs between onStart and onStop and keeps the last fix for the fragments to
 * read.
 */
package com.selvilio.mobile.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.alvevo.lib.controller.LocationController;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.feedpending.FeedPendingActivity;
import com.selvilio.mobile.activity.main.fragment.MainFragment;
import com.selvilio.mobile.activity.main.fragment.MainFragmentController;
import com.selvilio.mobile.adapter.MainFragmentStatePagerAdapter;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.controller.AudioController;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.PostData;
import com.selvilio.mobile.entity.UnreadFeed;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.storage.PreferenceProvider;
import com.selvilio.mobile.view.MainActionBarViewGroup;
import com.selvilio.mobile.view.MediaPlayerRadioViewGroup;

import java.sql.SQLException;
import java.util.List;

/**
 * The main screen: the around, following and trending feeds in tabs under the main action bar,
 * with the mini player that plays a feed on from a post. Re-tapping the current tab scrolls the
 * feeds to the top; a published interview (extra "extra-post-data") goes on to the pending feed,
 * which uploads it.
 */
public class MainActivity extends AppCompatActivity implements LocationController.LocationListener {

    private ViewPager viewPager;
    private MainFragmentStatePagerAdapter adapter;
    private MediaPlayerRadioViewGroup mediaPlayerViewGroup;
    private MainActionBarViewGroup mainActionBarViewGroup;
    private LocationController locationController;
    /**
     * Last reported fix; stays null until the first fix arrives, or for good when location is
     * disabled.
     */
    private Location location;

    /**
     * Rebuilds the whole marker array from storage rather than applying a change, then refreshes
     * the titles the adapter derives from it.
     */
    private final BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.setUnreadArray(readUnread());
            updateTabTitles();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActionBarViewGroup = (MainActionBarViewGroup) findViewById(R.id.main_action_bar_view_group);
        mediaPlayerViewGroup = (MediaPlayerRadioViewGroup) findViewById(R.id.media_player_view_group);
        viewPager = (ViewPager) findViewById(R.id.main_view_pager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.main_tab_layout);

        adapter = new MainFragmentStatePagerAdapter(getSupportFragmentManager(),
                getResources().getStringArray(R.array.selvilio_main_tabs),
                getResources().getDrawable(R.drawable.ic_dot_record), readUnread(),
                getResources().getDimensionPixelSize(R.dimen.selvilio_unread_icon_size));
        // The page limit equals the tab count, so every feed fragment stays alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Only a repeat tap on the selected tab broadcasts; selecting a different tab sends
            // nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("action-tab-feed-click"));
            }
        });

        User user = ((SelvilioApplication) getApplication()).getLoggedUser();
        if (user != null) {
            mainActionBarViewGroup.bind(user.getAvatar());
        }
        // Boolean.TRUE.equals treats a missing preference the same as false, so no controller is
        // made.
        if (Boolean.TRUE.equals(PreferenceProvider.getEnableLocation(this))) {
            locationController = new LocationController(this, this);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(unreadReceiver, new IntentFilter("action-update-unread-feed"));
        // Only the creating intent is checked, so a published post in a later intent to a running
        // screen is not forwarded.
        uploadPublished(getIntent());
    }

    private void uploadPublished(Intent intent) {
        PostData postData = intent.getParcelableExtra("extra-post-data");
        if (postData != null) {
            FeedPendingActivity.startActivity(this, postData);
        }
    }

    /**
     * The unread marker of each tab, as the feeds store it by tab position.
     */
    private Boolean[] readUnread() {
        // The array is sized by the tab names, and its slots stay null for tabs with no stored
        // row.
        Boolean[] unread = new Boolean[getResources().getStringArray(R.array.selvilio_main_tabs).length];
        try {
            List<UnreadFeed> unreadFeeds = ((SelvilioApplication) getApplication()).getSelvilioSQLiteHelper().getUnreadFeedDao().queryForAll();
            for (UnreadFeed unreadFeed : unreadFeeds) {
                // Rows with a null or out-of-range type are skipped; with three tabs, type 3 or -1
                // is ignored.
                if (unreadFeed.getType() != null && unreadFeed.getType() >= 0 && unreadFeed.getType() < unread.length) {
                    unread[unreadFeed.getType()] = unreadFeed.getIsUnread();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return unread;
    }

    private void updateTabTitles() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.main_tab_layout);
        // The adapter was given the dot drawable and its size, and it builds each title from the
        // current markers.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setText(adapter.getPageTitle(i));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (locationController != null) {
            locationController.onStart();
        }
    }

    @Override
    protected void onResume() {
        // The listener is set on every resume, so whichever screen resumed last owns the shared
        // AudioController.
        AudioController.getInstance().setListener(mediaPlayerViewGroup);
        super.onResume();
        mainActionBarViewGroup.updateNotif();
    }

    @Override
    protected void onStop() {
        // Stops updates before super.onStop, in the reverse of the order used in onStart.
        if (locationController != null) {
            locationController.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unreadReceiver);
        super.onDestroy();
    }

    @Override
    public void onLocationFound(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Plays the current tab's feed on from the given post in the mini player.
     */
    public void sendContinuousPlay(Post post) {
        // The fragment for the current page may not be registered yet; then, or with a null post,
        // the tap does nothing.
        MainFragment fragment = adapter.getRegisteredFragment(viewPager.getCurrentItem());
        if (post != null && fragment != null && fragment.getController() != null) {
            // The controller builds the list to play from the given post onward in its feed.
            mediaPlayerViewGroup.continousPlay(((MainFragmentController) fragment.getController()).getNextList(post));
        }
    }
}
