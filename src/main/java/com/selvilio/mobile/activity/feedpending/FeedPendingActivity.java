/*
 * Opens the pending-interviews feed, optionally carrying a post to upload. The post is read from
 * the launching intent before the superclass runs, and generateFragment hands it to the fragment.
 */
package com.selvilio.mobile.activity.feedpending;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alvevo.lib.util.NavigationUtil;
import com.selvilio.mobile.R;
import com.selvilio.mobile.activity.feed.FeedActivity;
import com.selvilio.mobile.activity.feed.fragment.FeedFragment;
import com.selvilio.mobile.activity.feedpending.fragment.FeedPendingFragment;
import com.selvilio.mobile.entity.PostData;

public class FeedPendingActivity extends FeedActivity {

    private PostData postData;

    public static void startActivity(Activity activity) {
        Intent i = new Intent(activity, FeedPendingActivity.class);
        NavigationUtil.transitionRightToLeft(activity, i);
    }

    /**
     * Uses the same extra key that onCreate reads, so the post reaches the fragment.
     */
    public static void startActivity(Activity activity, PostData postData) {
        Intent i = new Intent(activity, FeedPendingActivity.class);
        i.putExtra("extra-post-data", postData);
        NavigationUtil.transitionRightToLeft(activity, i);
    }

    @Override
    protected FeedFragment generateFragment() {
        return FeedPendingFragment.newInstance(postData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already in place if the superclass builds the
        // fragment while creating. It is null when the one-argument startActivity was used.
        postData = getIntent().getParcelableExtra("extra-post-data");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String generateTitleActionBar() {
        return getString(R.string.rd_title_actionbar_pendinginterviews);
    }
}
