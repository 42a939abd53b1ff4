package com.alvevo.lib.base;

import com.alvevo.lib.util.swipeback.app.NewSwipeBackActivity;

/**
 * The swipe-back base under the name the web view, Tumblr, publish, profile and settings screens
 * use; a raw subclass (CHHWebViewActivity) gets no controller.
 */
public abstract class BaseSwipeBackActivity<C extends NewBaseActivityController> extends NewSwipeBackActivity<C> {
}
