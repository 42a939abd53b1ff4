/*
 * Background step for type 306 that calls repository.getProduct(categoryId, 1) and returns its
 * getSpecialSection() result for SubItemListCallback.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import java.util.concurrent.Callable;

final class LoadSubItemsCallable implements Callable {
    private MoreFragment owner;

    LoadSubItemsCallable(MoreFragment moreFragment) {
        owner = moreFragment;
    }

    @Override
    public SummaryResponse call() throws Exception {
        return owner.repository.getProduct(owner.categoryId, 1).getSpecialSection();
    }
}
