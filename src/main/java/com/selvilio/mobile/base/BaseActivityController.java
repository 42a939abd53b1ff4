/*
 * Extends the lib's activity controller with view injection and with shortcuts to the application,
 * its SQLite helper and its analytics tracker. Once onCreate has run, the injected view fields are
 * usable. Every shortcut reads through getActivity, so each one needs an attached activity.
 */
package com.selvilio.mobile.base;

import android.app.Activity;
import android.support.annotation.CallSuper;

import butterknife.ButterKnife;

import com.alvevo.lib.base.NewBaseActivity;
import com.alvevo.lib.base.NewBaseActivityController;
import com.google.android.gms.analytics.HitBuilders;
import com.selvilio.mobile.context.SelvilioApplication;
import com.selvilio.mobile.storage.database.SelvilioSQLiteHelper;

/**
 * The app's activity controller: the lib's controller, injected by ButterKnife with its activity's
 * views once the content view is set, with the application, its database and its tracker at hand.
 */
public abstract class BaseActivityController<T extends NewBaseActivity> extends NewBaseActivityController<T> {

    public BaseActivityController(T activity) {
        super(activity);
    }

    /**
     * Runs once the activity's onCreate body has set its content view; an activity that finished
     * before setting one (LoginActivity with a stored user) is not injected.
     */
    @CallSuper
    @Override
    protected void onCreate() {
        super.onCreate();
        Activity activity = getActivity();
        // Skipping injection for a finishing activity leaves every injected view field null, so
        // subclass code that runs after super.onCreate must not touch them in that case.
        if (activity != null && !activity.isFinishing()) {
            ButterKnife.inject(this, activity);
        }
    }

    public SelvilioApplication getSelvilioApplication() {
        return (SelvilioApplication) getActivity().getApplication();
    }

    protected SelvilioSQLiteHelper getFotokuSQLiteHelper() {
        return getSelvilioApplication().getSelvilioSQLiteHelper();
    }

    /**
     * Sends one analytics event with only a category and an action through the application's
     * tracker; the hit carries no label or value.
     */
    protected void setEventTracker(String category, String action) {
        getSelvilioApplication().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category).setAction(action).build());
    }
}
