/*
 * Gives fragment controllers a typed route to the application through their fragment's activity.
 * The getter needs the fragment to be attached, because getActivity returns null otherwise.
 */
package com.selvilio.mobile.base;

import com.alvevo.lib.base.NewBaseFragmentController;
import com.selvilio.mobile.context.SelvilioApplication;

/**
 * The app's fragment controller: the lib's, with the application at hand from its constructor on.
 */
public abstract class SupportBaseFragmentController<F extends SupportBaseFragment> extends NewBaseFragmentController<F> {

    public SupportBaseFragmentController(F fragment) {
        super(fragment);
    }

    public SelvilioApplication getSelvilioApplication() {
        return (SelvilioApplication) getFragment().getActivity().getApplication();
    }
}
