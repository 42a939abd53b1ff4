/*
 * Both constructors only forward their context and optional items to the lib's base of the same
 * name, adding nothing else.
 */
package com.selvilio.mobile.base;

import android.content.Context;

import java.util.List;

/**
 * The app's list adapter base whose onBind returns the row: the lib's
 * {@link com.alvevo.lib.base.AbstractHeteroViewAdapter}.
 */
public abstract class AbstractHeteroViewAdapter<T> extends com.alvevo.lib.base.AbstractHeteroViewAdapter<T> {

    public AbstractHeteroViewAdapter(Context context) {
        super(context);
    }

    public AbstractHeteroViewAdapter(Context context, List<T> items) {
        super(context, items);
    }
}
