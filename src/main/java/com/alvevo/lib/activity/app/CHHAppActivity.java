/*
 * Shows a list of sibling apps for the host app whose App.Type is passed in the launch intent.
 * startActivity packs the type as its ordinal, onCreate decodes it and asks the controller to
 * build the list, and the controller calls back into setListAdapter. Taps on rows go to the
 * controller, which is the list's click listener.
 */
package com.alvevo.lib.activity.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.alvevo.lib.R;
import com.alvevo.lib.adapter.AppAdapter;
import com.alvevo.lib.entity.App;
import com.alvevo.lib.util.NavigationUtil;
import com.alvevo.lib.util.swipeback.app.NewSwipeBackActivity;
import com.alvevo.lib.view.CHHListView;
import com.talbedor.sdk.core.J8Client;
import com.talbedor.sdk.core.J8Event;

public class CHHAppActivity<T extends CHHAppController> extends NewSwipeBackActivity<CHHAppController> {

    public static final String EXTRA_TYPE = "extra-type";

    CHHListView appListViewLib;

    App.Type type;

    public static void startActivity(Activity activity, App.Type type) {

        // Start this activity with a slide transition
        Intent intent = new Intent(activity, CHHAppActivity.class);

        // The enum travels as its ordinal int, so sender and receiver must share the same App.Type
        // order; the third constant is sent as 2 and read back as values()[2].
        intent.putExtra(EXTRA_TYPE, type.ordinal());

        NavigationUtil.transitionRightToLeft(activity, intent);
    }

    @Override
    protected String generateActionBarTitle() {
        return getString(R.string.our_apps_title).toUpperCase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lib);

        // View
        initView();

        if (getIntent().hasExtra(EXTRA_TYPE)) {

            int ordinal = getIntent().getExtras().getInt(
                    EXTRA_TYPE, -1);

            // Ordinals outside 0..length-1, including the -1 default when no int is found, leave
            // type null.
            if (ordinal >= 0 && ordinal < App.Type.values().length)
                type = App.Type.values()[ordinal];
        }

        ((CHHAppController) getController()).generateList(type);

        // The controller implements OnItemClickListener, so row taps reach its onItemClick.
        appListViewLib.setOnItemClickListener((AdapterView.OnItemClickListener) getController());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Send view screen event
        final J8Event event = new J8Event("view_screen");
        event.addAttribute("viewed_screen", "ourApps_screen");
        // Sent on every resume, including the return from an app or page opened from the list.
        J8Client.sendEvent(event);
    }

    private void initView() {
        appListViewLib = (CHHListView) findViewById(R.id.app_list_view_lib);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    public void setListAdapter(AppAdapter adapter) {

        appListViewLib.setAdapter(adapter);
        updateListAdapter(adapter);
    }

    /**
     * A non-empty adapter is refreshed and the list shown; with zero items the list is set to GONE
     * and takes no layout space.
     */
    public void updateListAdapter(AppAdapter adapter) {

        if (adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
            if (appListViewLib != null) {
                appListViewLib.setVisibility(View.VISIBLE);
            }
        } else {
            if (appListViewLib != null) {
                appListViewLib.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit uses the reverse slide of the right-to-left entry used in startActivity.
        NavigationUtil.transitionLeftToRight(this);
    }
}
