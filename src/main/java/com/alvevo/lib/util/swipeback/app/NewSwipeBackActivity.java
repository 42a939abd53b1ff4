/*
 * Adds the swipe-from-edge close gesture to NewBaseActivity. The view group is created in onCreate
 * but attached only in onPostCreate, after the subclass has set its content. The
 * SwipeBackActivityBase methods delegate to it.
 */
package com.alvevo.lib.util.swipeback.app;

import android.os.Bundle;

import com.alvevo.lib.base.NewBaseActivity;
import com.alvevo.lib.base.NewBaseActivityController;
import com.alvevo.lib.util.swipeback.SwipeBackViewGroup;

/**
 * A {@link NewBaseActivity} that a swipe from the left edge closes, titled by
 * generateActionBarTitle(). Its theme must have a translucent window.
 */
public abstract class NewSwipeBackActivity<C extends NewBaseActivityController> extends NewBaseActivity<C>
        implements SwipeBackActivityBase {

    private SwipeBackViewGroup swipeBackViewGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created while the content is not yet set; only attachToActivity moves the content into
        // it.
        swipeBackViewGroup = new SwipeBackViewGroup(this);
        String title = generateActionBarTitle();
        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attaching here instead of in onCreate ensures the decor already holds the subclass's
        // content view.
        swipeBackViewGroup.attachToActivity(this);
    }

    /**
     * The action bar title; null keeps the activity's label.
     */
    protected String generateActionBarTitle() {
        return null;
    }

    @Override
    public SwipeBackViewGroup getSwipeBackLayout() {
        return swipeBackViewGroup;
    }

    @Override
    public void scrollToFinishActivity() {
        swipeBackViewGroup.scrollToFinishActivity();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        // Disabling keeps the content inside the view group but stops it from intercepting
        // touches.
        swipeBackViewGroup.setEnabled(enable);
    }
}
