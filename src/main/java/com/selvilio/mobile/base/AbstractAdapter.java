/*
 * Gives the app's list adapters a local base type over the lib's adapter, passing the context and
 * any initial items straight through.
 */
package com.selvilio.mobile.base;

import android.content.Context;

import java.util.List;

/**
 * The app's list adapter base: the lib's {@link com.alvevo.lib.base.AbstractAdapter}.
 */
public abstract class AbstractAdapter<T> extends com.alvevo.lib.base.AbstractAdapter<T> {

    public AbstractAdapter(Context context) {
        super(context);
    }

    public AbstractAdapter(Context context, List<T> items) {
        super(context, items);
    }
}
