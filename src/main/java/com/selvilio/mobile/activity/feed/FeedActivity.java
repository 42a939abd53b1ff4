/*
 * Hosts one user's feed in a FeedFragment, with a mini audio player view beside it. The user
 * arrives as a parcelable extra and is handed to the fragment, which loads the posts. On resume
 * the activity points the shared AudioController at the player view, and it feeds that player
 * follow-on posts for continuous play. While alive it listens to activity creation across the
 * application and hides the player whenever an activity other than PlayerActivity is created.
 */
package com.selvilio.mobile.activity.feed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alvevo.lib.util.NavigationUtil;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.feed.fragment.FeedFragment;
import com.selvilio.mobile.activity.player.PlayerActivity;
import com.selvilio.mobile.base.BaseWithSwipeBackActionBarActivity;
import com.selvilio.mobile.controller.AudioController;
import com.selvilio.mobile.entity.Post;
import com.selvilio.mobile.entity.User;
import com.selvilio.mobile.view.MediaPlayerRadioViewGroup;

public class FeedActivity extends BaseWithSwipeBackActionBarActivity implements
        Application.ActivityLifecycleCallbacks {
    @InjectView(R.id.media_player_view_group)
    MediaPlayerRadioViewGroup mediaPlayerViewGroup;
    private AudioController audioController = AudioController.getInstance();
    FeedFragment feedFragment;

    /**
     * Stores the user under "extra-user-profile", the same key generateFragment reads back.
     */
    public static void startActivity(Activity activity, final User user) {
        Intent intent = new Intent(activity, FeedActivity.class);
        intent.putExtra("extra-user-profile", user);
        NavigationUtil.transitionRightToLeft(activity, intent);
    }


    @Override
    protected String generateTitleActionBar() {
        return getString(R.string.rd_title_actionbar_interviews);
    }

    @Override
    public void onResume() {
        // Reattaches the shared audio controller to this screen's player each time the screen
        // comes back to the front.
        audioController.setListener(mediaPlayerViewGroup);
        super.onResume();
    }

    /**
     * Asks the fragment for the posts after the given one and queues them in the player; a null
     * post does nothing.
     */
    public void sendContinuousPlay(Post post) {
        if (post != null) {
            mediaPlayerViewGroup.continousPlay(feedFragment.getNextList(post));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_single);
        ButterKnife.inject(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment is already in the container and is reused, so only a first
        // launch adds a new one.
        feedFragment = (FeedFragment) fragmentManager.findFragmentById(R.id.container);
        if (feedFragment == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            feedFragment = generateFragment();
            fragmentTransaction.add(R.id.container, feedFragment);
            fragmentTransaction.commit();
        }

        // This pairs with the unregister in onDestroy, so the application stops calling back into
        // this activity once it is gone.
        getApplication().registerActivityLifecycleCallbacks(this);
    }

    protected FeedFragment generateFragment() {
        // Opens the feed at position 0 for the user taken from the launch intent.
        return FeedFragment.newInstance((User) getIntent().getExtras().getParcelable("extra-user-profile"), 0);
    }

    @Override
    protected void onDestroy() {
        getApplication().unregisterActivityLifecycleCallbacks(this);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!(activity instanceof PlayerActivity)) {
            mediaPlayerViewGroup.hide();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean temp;
        switch (item.getItemId()) {
            // The action bar's home arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                temp = true;
                break;

            default:
                temp = super.onOptionsItemSelected(item);
        }
        return temp;
    }
}
