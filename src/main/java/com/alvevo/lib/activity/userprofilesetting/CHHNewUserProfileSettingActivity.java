/*
 * Abstract activity that shows a user's profile settings as a vertical RecyclerView inside a
 * SwipeRefreshLayout. Subclasses supply the owner, the target user, whether pull-to-refresh is
 * allowed and the list of item views. onCreate fills a shared UserProfileSettingWrapper with the
 * target and owner, asks the controller to load profile info, builds the adapter and binds the
 * wrapper to it. A pull-to-refresh first tells the adapter through OnRefreshContentUserProfile,
 * then asks the controller to load again.
 */
package com.alvevo.lib.activity.userprofilesetting;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.alvevo.lib.R;
import com.alvevo.lib.base.BaseSwipeBackActivity;
import com.alvevo.lib.entity.UserImpl;
import com.alvevo.lib.entity.UserProfileSettingWrapper;
import com.alvevo.lib.entity.UserProfileSetupWrapper;
import com.alvevo.lib.listener.RecycleSwipeRefreshListener;

import java.util.List;

public abstract class CHHNewUserProfileSettingActivity<T extends CHHNewUserProfileSettingActivityController> extends BaseSwipeBackActivity<T> implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout userProfileSwipeContainerLib;
    private RecyclerView userProfileList;
    protected NewUserProfileAdapter adapter;
    /**
     * One wrapper object is shared by this activity and the adapter, and it is exposed through
     * getUserProfileSettingWrapper.
     */
    protected UserProfileSettingWrapper userProfileSettingWrapper = new UserProfileSettingWrapper();
    protected CHHNewUserProfileSettingActivityController controller;
    private LinearLayoutManager mLayoutManager;
    private OnRefreshContentUserProfile onRefreshContentUserProfile;
    private boolean canSwipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_user_profile);

        findViews();

        // findViews must run first, or the swipe container would still be null here.
        userProfileSwipeContainerLib.setOnRefreshListener(this);

        userProfileSettingWrapper.setUserImpl(getTarget());
        userProfileSettingWrapper.setOwner(getOwner());

        controller = getController();
        controller.getProfileInfo();

        // Read once; the boolean is copied into the scroll listener below, so later changes to the
        // field do not reach that listener.
        canSwipeRefresh = canRefresh();
        adapter = new NewUserProfileAdapter(this, setUpItemViews());

        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        userProfileList.setLayoutManager(mLayoutManager);
        userProfileList.addOnScrollListener((new RecycleSwipeRefreshListener(userProfileSwipeContainerLib, canSwipeRefresh)));
        userProfileList.setAdapter(adapter);


        adapter.setDataAdapter(userProfileSettingWrapper);
        // Must come after the adapter is built, because onRefresh calls onStartRefresh on the
        // object stored here.
        setOnRefreshContentUserProfile();

    }

    protected abstract UserImpl getOwner();

    protected abstract UserImpl getTarget();

    protected abstract boolean canRefresh();

    protected abstract List<UserProfileSetupWrapper> setUpItemViews();

    /**
     * Switches the swipe container on or off directly, separately from the flag that was handed to
     * the scroll listener.
     */
    protected void enableSwipeRefresh(boolean value) {
        userProfileSwipeContainerLib.setEnabled(value);
    }

    private void findViews() {
        userProfileList = (RecyclerView) findViewById(R.id.user_profile_list_lib);
        userProfileSwipeContainerLib = (SwipeRefreshLayout)findViewById(R.id.user_profile_refresh_lib);
    }

    @Override
    public void onRefresh()
    {
        // The adapter is notified before the reload starts.
        onRefreshContentUserProfile.onStartRefresh();
        controller.getProfileInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up is handled like the back key.
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void setOnRefreshContentUserProfile() {
        // The adapter itself is stored as the refresh callback, so NewUserProfileAdapter must
        // implement OnRefreshContentUserProfile.
        this.onRefreshContentUserProfile = adapter;
    }

    interface OnRefreshContentUserProfile {
        void onStartRefresh();
    }

    public SwipeRefreshLayout getUserProfileSwipeContainerLib() {
        return userProfileSwipeContainerLib;
    }

    public RecyclerView getUserProfileList() {
        return userProfileList;
    }

    public NewUserProfileAdapter getAdapter() {
        return adapter;
    }

    public UserProfileSettingWrapper getUserProfileSettingWrapper() {
        return userProfileSettingWrapper;
    }

    public LinearLayoutManager getmLayoutManager() {
        return mLayoutManager;
    }

    /**
     * Only this field changes; the scroll listener keeps the value it was given in onCreate.
     */
    public void setCanSwipeRefresh(boolean canSwipeRefresh) {
        this.canSwipeRefresh = canSwipeRefresh;
    }
}
