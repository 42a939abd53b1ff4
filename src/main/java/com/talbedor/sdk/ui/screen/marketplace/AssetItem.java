/*
 * Marketplace entry contract: numeric id, title, subtitle and image URL.
 */
package com.talbedor.sdk.ui.screen.marketplace;

interface AssetItem {
    int getId();

    String getTitle();

    String getSubtitle();

    String getImageUrl();
}
