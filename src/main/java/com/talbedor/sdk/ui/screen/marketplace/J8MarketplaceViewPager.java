package com.talbedor.sdk.ui.screen.marketplace;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the marketplace tabs (layout jet_8_asset_manager_fragment).
 */
public class J8MarketplaceViewPager extends ViewPager {

    public J8MarketplaceViewPager(Context context) {
        super(context);
    }

    public J8MarketplaceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
