/*
 * Sets up the support action bar for every swipe-back screen right after the lib's onCreate: an up
 * arrow, and a title the subclass supplies.
 */
package com.selvilio.mobile.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.alvevo.lib.base.BaseSwipeBackActivity;
import com.alvevo.lib.base.NewBaseActivityController;
import com.selvilio.mobile.context.SelvilioApplication;

/**
 * The app's swipe-back base with an action bar titled by generateTitleActionBar(); a raw subclass
 * (FeedActivity, WebViewActivity) gets no controller.
 */
public abstract class BaseWithSwipeBackActionBarActivity<C extends NewBaseActivityController>
        extends BaseSwipeBackActivity<C> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is requested inside super.onCreate, so generateTitleActionBar cannot rely on
        // fields that a subclass sets after its own call to super.
        super.onCreate(savedInstanceState);
        initActionBar(generateTitleActionBar());
    }

    protected abstract String generateTitleActionBar();

    protected void initActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        // With no action bar, for example under a theme without one, the title is dropped without
        // error.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }
    }

    public SelvilioApplication getSelvilioApplication() {
        return (SelvilioApplication) getApplication();
    }
}
