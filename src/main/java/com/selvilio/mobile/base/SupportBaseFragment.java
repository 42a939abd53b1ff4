/*
 * Binds the controller's annotated view fields to the fragment's inflated view, then hands control
 * to the lib's onViewCreated.
 */
package com.selvilio.mobile.base;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.alvevo.lib.base.NewBaseFragment;

/**
 * The app's fragment base: the lib's, with the controller injected by ButterKnife with the
 * fragment's view before the controller's onCreate.
 */
public abstract class SupportBaseFragment<C extends SupportBaseFragmentController> extends NewBaseFragment<C> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A fragment without a controller skips injection but still reaches the lib's
        // onViewCreated.
        if (getController() != null) {
            ButterKnife.inject(getController(), view);
        }
        super.onViewCreated(view, savedInstanceState);
    }
}
