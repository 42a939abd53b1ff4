/*
 * Abstract base for the search screen's controller: each subclass supplies the submit and
 * text-change callbacks that SearchView.OnQueryTextListener requires.
 */
package com.alvevo.lib.activity.search;

import android.support.v7.widget.SearchView;

import com.alvevo.lib.base.NewBaseActivityController;

/**
 * Controller of {@link CHHSearchActivity}; it gets the queries of the action bar's search view.
 */
public abstract class CHHSearchActivityController<T extends CHHSearchActivity> extends NewBaseActivityController<T>
        implements SearchView.OnQueryTextListener {

    public CHHSearchActivityController(T activity) {
        super(activity);
    }
}
