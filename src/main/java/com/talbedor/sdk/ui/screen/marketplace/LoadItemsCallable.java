/*
 * Background step for type 307 that calls repository.getFilter(categoryId, 1) and returns its
 * getAssetList() result for DetailsListCallback.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import java.util.concurrent.Callable;

final class LoadItemsCallable implements Callable {
    private MoreFragment owner;

    LoadItemsCallable(MoreFragment moreFragment) {
        owner = moreFragment;
    }

    @Override
    public ItemResponse call() throws Exception {
        return owner.repository.getFilter(owner.categoryId, 1).getAssetList();
    }
}
