/*
 * Background step for type 302 that calls repository.getProduct(categoryId, 1) and returns its
 * getTagList() result for ConfigListCallback.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import java.util.concurrent.Callable;

final class LoadDetailsCallable implements Callable {
    private MoreFragment owner;

    LoadDetailsCallable(MoreFragment moreFragment) {
        owner = moreFragment;
    }

    @Override
    public SearchResponse call() throws Exception {
        return owner.repository.getProduct(owner.categoryId, 1).getTagList();
    }
}
