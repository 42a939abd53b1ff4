/*
 * Reuses the search screen as a hashtag screen, opened with an optional search term and a
 * bottom-to-top transition, and without the search screen's options menu.
 */
package com.selvilio.mobile.activity.hashtag;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import com.alvevo.lib.util.NavigationUtil;
import com.selvilio.mobile.activity.search.SearchActivity;
import com.selvilio.mobile.activity.search.SearchController;

public class HashTagActivity extends SearchActivity<SearchController>
{
    public static void startActivity(Activity activity, String search)
    {
        Intent intent = new Intent(activity, HashTagActivity.class);

        // The extra is added only for a non-null term, so a null search leaves "extra-search"
        // absent.
        if (search != null)
            intent.putExtra("extra-search", search);

        NavigationUtil.transitionDownToUp(activity, intent);
    }

    /**
     * Returns true without calling super or inflating a menu, so SearchActivity's menu setup is
     * skipped.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }
}
