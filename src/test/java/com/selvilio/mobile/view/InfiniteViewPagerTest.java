package com.selvilio.mobile.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.selvilio.mobile.StandInDevice;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfiniteViewPagerTest {
    @Before
    public void setUp() {
        StandInDevice.withoutAdsIdService();
    }

    /** Five pages that record which positions the pager asks for. */
    private static class FivePages extends PagerAdapter {
        final List<Integer> asked = new ArrayList<>();

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            asked.add(position);
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Test
    public void startsOnTheFirstPageWithTheLastOneBeforeIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InfiniteViewPager pager = new InfiniteViewPager(activity);
        activity.setContentView(pager);
        FivePages pages = new FivePages();

        pager.setAdapter(new InfinitePagerAdapter(pages));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, pager.getCurrentItem());
        assertEquals(List.of(0, 4, 1), pages.asked);
    }
}
