/*
 * Activity base that makes its controller in onCreate from the class's type argument.
 */
package com.alvevo.lib.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Old-style base: builds a {@link BaseActivityController} from the type argument, as
 * {@link NewBaseActivity} does, and forwards nothing to it.
 */
public abstract class BaseActivity<C extends BaseActivityController> extends AppCompatActivity {

    private C controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built right after super.onCreate. It is null when the type argument names no concrete
        // controller, and getController returns null before onCreate.
        controller = ControllerFactory.create(this);
    }

    public C getController() {
        return controller;
    }
}
