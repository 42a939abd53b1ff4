package com.talbedor.sdk.ui.screen.marketplace;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kinds of response that MarketplaceCache keeps.
 */
final class J8MarketplaceJsonCacheStore {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({111, 112, 113, 114})
    @interface ResponseType {
    }
}
