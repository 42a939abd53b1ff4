/*
 * Background step for type 305 that returns repository.getItemsPage(categoryId, 1), the first page
 * SecondaryListCallback shows.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import java.util.concurrent.Callable;

final class LoadSecondaryCallable implements Callable {
    private MoreFragment owner;

    LoadSecondaryCallable(MoreFragment moreFragment) {
        owner = moreFragment;
    }

    @Override
    public ItemResponse call() throws Exception {
        return owner.repository.getItemsPage(owner.categoryId, 1);
    }
}
