package com.talbedor.sdk.ui.screen.marketplace;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * View types asked of the server by MarketplaceHttpClient.getView.
 */
final class J8MarketplaceViewType {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({301, 302})
    @interface Type {
    }
}
