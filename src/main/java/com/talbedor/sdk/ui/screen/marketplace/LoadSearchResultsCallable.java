/*
 * Background step for type 301 that calls repository.getProduct(categoryId, 1) and returns its
 * getAssetList() result for SearchResultsCallback.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import java.util.concurrent.Callable;

final class LoadSearchResultsCallable implements Callable {
    private MoreFragment owner;

    LoadSearchResultsCallable(MoreFragment moreFragment) {
        owner = moreFragment;
    }

    @Override
    public ItemResponse call() throws Exception {
        return owner.repository.getProduct(owner.categoryId, 1).getAssetList();
    }
}
