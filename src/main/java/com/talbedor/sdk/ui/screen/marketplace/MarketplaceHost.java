/*
 * Supplies marketplace screens with the asset type, filter types, accent and tint colors, and an
 * image Uri.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.net.Uri;

interface MarketplaceHost {

    @J8MarketplaceAssetType.Type
    int getAssetType();

    @J8MarketplaceFilterType.Type
    int[] getFilterTypes();

    int getAccentColor();

    Uri getImageUri();

    int getTintColor();
}
