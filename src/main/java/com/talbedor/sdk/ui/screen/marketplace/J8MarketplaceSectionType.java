package com.talbedor.sdk.ui.screen.marketplace;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Section types of AssetSection, as SectionTypeMapper maps them; -1 is an unknown section.
 */
final class J8MarketplaceSectionType {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({-1, 201, 202, 203, 204, 205})
    @interface Type {
    }
}
