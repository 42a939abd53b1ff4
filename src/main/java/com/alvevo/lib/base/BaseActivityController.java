/*
 * Base for old-style controllers, which reach their activity through the protected field set at
 * construction.
 */
package com.alvevo.lib.base;

import android.app.Activity;

/**
 * Old-style controller: it keeps its activity in a plain field.
 */
public abstract class BaseActivityController<T extends Activity> {

    protected T activity;

    public BaseActivityController(T activity) {
        this.activity = activity;
    }
}
