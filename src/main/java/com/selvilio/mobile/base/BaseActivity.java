/*
 * Adds a typed getter for the application to the lib's controller-backed activity; the cast throws
 * if the running application is of another class.
 */
package com.selvilio.mobile.base;

import com.alvevo.lib.base.NewBaseActivity;
import com.selvilio.mobile.context.SelvilioApplication;

/**
 * The app's plain activity base: the lib's {@link NewBaseActivity} with the application at hand.
 */
public abstract class BaseActivity<C extends BaseActivityController> extends NewBaseActivity<C> {

    public SelvilioApplication getSelvilioApplication() {
        return (SelvilioApplication) getApplication();
    }
}
