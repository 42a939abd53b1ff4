/*
 * Binds App items to AppViewGroup rows. onCreate builds a new AppViewGroup, and onBind casts the
 * given view to AppViewGroup and fills it.
 */
package com.alvevo.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alvevo.lib.base.AbstractAdapter;
import com.alvevo.lib.entity.App;
import com.alvevo.lib.view.AppViewGroup;

import java.util.List;

public class AppAdapter extends AbstractAdapter<App> {
    public AppAdapter(Context context, List<App> items) {
        super(context, items);
    }

    @Override
    public void onBind(int position, View convertView, ViewGroup parent) {
        // Relies on the view coming from onCreate; any other view type would throw
        // ClassCastException here.
        AppViewGroup appViewGroup = (AppViewGroup) convertView;
        appViewGroup.bind(getItem(position));
    }

    @Override
    public View onCreate(int position, View convertView, ViewGroup parent) {
        return new AppViewGroup(context);
    }
}
