/*
 * Background step used whenever searchQuery is non-null; returns
 * repository.getItemByName(searchQuery, 1) as SearchListCallback's first page.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import java.util.concurrent.Callable;

final class LoadSearchCallable implements Callable {
    private MoreFragment owner;

    LoadSearchCallable(MoreFragment moreFragment) {
        owner = moreFragment;
    }

    @Override
    public ItemResponse call() throws Exception {
        return owner.repository.getItemByName(owner.searchQuery, 1);
    }
}
