package com.alvevo.lib.util.swipeback.app;

import com.alvevo.lib.util.swipeback.SwipeBackViewGroup;

/**
 * Provide the contract of the swipe back scroll behavior
 */
public interface SwipeBackActivityBase {

    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    SwipeBackViewGroup getSwipeBackLayout();

    /**
     * start the transition and finish the current activity successfully
     */
    void scrollToFinishActivity();

    void setSwipeBackEnable(boolean enable);
}
