/*
 * Background step for type 304 that returns repository.getItemInCategory(categoryId, 1), the first
 * page ItemListCallback shows.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import java.util.concurrent.Callable;

final class LoadPrimaryCallable implements Callable {
    private MoreFragment owner;

    LoadPrimaryCallable(MoreFragment moreFragment) {
        owner = moreFragment;
    }

    @Override
    public ItemResponse call() throws Exception {
        return owner.repository.getItemInCategory(owner.categoryId, 1);
    }
}
