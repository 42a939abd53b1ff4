package com.talbedor.sdk.ui.screen.marketplace;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kinds of list that MoreFragment.newInstance loads.
 */
final class J8MoreFragment {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({301, 302, 303, 304, 305, 306, 307})
    @interface Type {
    }
}
