/*
 * Builds the profile adapter with one row for each view type from the header to the footer, lays
 * it out in a RecyclerView tall enough to bind every row, and checks that taps on three rows reach
 * the matching listener methods. The listener and the user are JDK dynamic proxies. The listener
 * records the name of every method called on it, so the tap list doubles as an order check.
 */
package com.alvevo.lib.activity.userprofilesetting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvevo.lib.R;
import com.alvevo.lib.entity.UserImpl;
import com.alvevo.lib.entity.UserProfileSettingWrapper;
import com.alvevo.lib.entity.UserProfileSetupWrapper;
import com.selvilio.mobile.StandInDevice;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewUserProfileAdapterTest {
    @Before
    public void setUp() {
        StandInDevice.withoutAdsIdService();
    }

    @Test
    public void showsTheProfileRowsAndTheirTapsReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<UserProfileSetupWrapper> rows = new ArrayList<>();
        // This assumes the view type constants run contiguously from header to footer. The ten
        // children asserted below show that span holds ten types.
        for (int type = NewUserProfileAdapter.VIEW_HEADER_USER_PROFILE; type <= NewUserProfileAdapter.VIEW_FOOTER_USER_PROFILE; type++) {
            rows.add(new UserProfileSetupWrapper(type));
        }
        List<String> taps = new ArrayList<>();
        NewUserProfileAdapter adapter = new NewUserProfileAdapter(activity, rows);
        // Every listener call adds its method name. Proxy returns are ignored for void methods, so
        // the boolean from add does no harm.
        adapter.setUserProfileListener((NewUserProfileAdapter.UserProfileListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{NewUserProfileAdapter.UserProfileListener.class},
                (proxy, method, args) -> taps.add(method.getName())));
        // Every String getter other than getImplAvatar answers "7". The same proxy is used as both
        // user and owner, so the owner's rows get bound.
        UserImpl user = (UserImpl) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{UserImpl.class},
                (proxy, method, args) -> method.getReturnType() == String.class && !method.getName().equals("getImplAvatar") ? "7" : null);
        UserProfileSettingWrapper wrapper = new UserProfileSettingWrapper();
        wrapper.setUserImpl(user);
        wrapper.setOwner(user);
        adapter.setDataAdapter(wrapper);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // An exact height of 20000 px lets LinearLayoutManager lay out every row at once, so
        // findViewById can reach rows that would otherwise be off-screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 20000);

        assertEquals(10, list.getChildCount());
        list.findViewById(R.id.user_profile_settings_followers_lib).performClick();
        list.findViewById(R.id.user_profile_settings_lib).performClick();
        list.findViewById(R.id.user_profile_settings_policy_lib).performClick();
        // The names are in tap order: followers, settings, then policy, which reaches userPrivacy.
        assertEquals(List.of("userFollowers", "userSettings", "userPrivacy"), taps);
    }
}
