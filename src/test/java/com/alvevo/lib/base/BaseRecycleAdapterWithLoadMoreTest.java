/*
 * Checks the load-more footer of FollowAdapter. With load-more on, a footer row appears after the
 * last user and fires the load-more callback once each time a new footer position is bound, but
 * not again on a plain relayout. Turning load-more off removes the footer and leaves only the
 * users.
 */
package com.alvevo.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alvevo.lib.adapter.FollowAdapter;
import com.alvevo.lib.entity.UserImpl;
import com.alvevo.lib.view.CHHFooterLoadingViewGroup;
import com.alvevo.lib.view.FollowViewGroup;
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
public class BaseRecycleAdapterWithLoadMoreTest {
    @Before
    public void setUp() {
        StandInDevice.withoutAdsIdService();
    }

    /**
     * Proxy user: methods declared to return boxed Boolean get FALSE, String methods other than
     * getImplAvatar get the id, and everything else gets null.
     */
    private static UserImpl user(String id) {
        return (UserImpl) Proxy.newProxyInstance(UserImpl.class.getClassLoader(), new Class[]{UserImpl.class},
                (proxy, method, args) -> method.getReturnType() == Boolean.class ? Boolean.FALSE
                        : method.getReturnType() == String.class && !method.getName().equals("getImplAvatar") ? id : null);
    }

    @Test
    public void theFooterAfterTheLastUserAsksOnceForTheNextPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<UserImpl> users = new ArrayList<>();
        users.add(user("1"));
        users.add(user("2"));
        // A one-element array lets the lambda increment a counter, because lambdas can only
        // capture effectively final locals.
        int[] asked = {0};
        // The second argument is the load-more callback that bumps the counter.
        FollowAdapter adapter = new FollowAdapter(users, () -> asked[0]++, 0, user("owner"), null,
                new FollowViewGroup.FollowState("Follow", "Unfollow"));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling lets the layout pass posted by setContentView run, so the two user rows exist.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        assertEquals(0, asked[0]);

        // The footer becomes the third child and binding it asks for the next page once: count 1.
        adapter.setLoadMore(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getChildAt(2) instanceof CHHFooterLoadingViewGroup);
        assertEquals(1, asked[0]);
        // A plain relayout leaves the footer where it was, and the count stays 1.
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, asked[0]);

        // With user 3 added, re-enabling puts the footer at a new position and the callback fires
        // again: count 2.
        users.add(user("3"));
        adapter.setLoadMore(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, asked[0]);

        adapter.setLoadMore(false);
        shadowOf(Looper.getMainLooper()).idle();
        // With load-more off, the three users remain and there is no footer.
        assertEquals(3, list.getChildCount());
    }
}
