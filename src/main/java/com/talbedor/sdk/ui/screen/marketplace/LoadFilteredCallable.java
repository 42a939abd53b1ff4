/*
 * Background step for type 303 that calls repository.getAsset(categoryId, 1) and returns its
 * getMedia() result for FilteredListCallback.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import java.util.concurrent.Callable;

final class LoadFilteredCallable implements Callable {
    private MoreFragment owner;

    LoadFilteredCallable(MoreFragment moreFragment) {
        owner = moreFragment;
    }

    @Override
    public ItemResponse call() throws Exception {
        return owner.repository.getAsset(owner.categoryId, 1).getMedia();
    }
}
