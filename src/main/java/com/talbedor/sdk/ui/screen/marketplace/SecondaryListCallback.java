/*
 * Shows the type-305 first page, fetched by LoadSecondaryCallable, in the owning MoreFragment's
 * grid. A null or empty result shows the placeholder instead. Otherwise an AssetAdapter is built
 * over a PageLoader that starts from that page and requests later pages of the same category
 * through the PageSource below.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talbedor.sdk.R;

import java.io.IOException;

import org.json.JSONException;

final class SecondaryListCallback extends AsyncChain.TaskCallback<ItemResponse> {
    /**
     * The fragment whose views, repository, categoryId and uri are read directly.
     */
    final MoreFragment owner;

    SecondaryListCallback(MoreFragment moreFragment) {
        owner = moreFragment;
    }

    @Override
    public void run() {
        // The empty case, null or zero items, ends with only the placeholder visible.
        if (getResult() == null || getResult().getItems().size() <= 0) {
            owner.progressBar.setVisibility(View.GONE);
            owner.recyclerView.setVisibility(View.GONE);
            owner.placeholderText.setVisibility(View.VISIBLE);
            return;
        }
        owner.recyclerView.setVisibility(View.VISIBLE);
        owner.progressBar.setVisibility(View.GONE);
        owner.placeholderText.setVisibility(View.GONE);
        // RecyclerView keeps every decoration added, so each run stacks one more.
        owner.recyclerView.addItemDecoration(new SpacingItemDecoration(owner.getResources()
                .getDimensionPixelSize(R.dimen.jet_8_padding_offet)));
        final SecondaryListCallback callback = this;
        owner.recyclerView.setAdapter(new AssetAdapter<>(new PageLoader((PagedResponse) getResult(),
                new PageLoader.PageSource<AssetJsonObject>() {
                    @Override
                    public PagedResponse getPage(int page) {
                        return loadPage(page);
                    }

                    private ItemResponse loadPage(int page) {
                        ItemResponse pagedResponse;
                        try {
                            // Page 3 calls getItemsPage(categoryId, 3), matching the page-1 call
                            // in LoadSecondaryCallable; categoryId is read at request time.
                            pagedResponse = callback.owner.repository.getItemsPage(callback.owner.categoryId, page);
                        } catch (IOException | JSONException e) {
                            // A failed or unparsable request yields null, not an exception.
                            pagedResponse = null;
                        }
                        return pagedResponse;
                    }
                }), new AssetAdapter.ViewFactory() {
            @Override
            public RelativeLayout createView(ViewGroup parent) {
                return new VerticalAssetItemView(parent.getContext());
            }

            // Items are cast to AssetJsonObject, matching the PageSource type; any other type
            // throws ClassCastException.
            @Override
            public void bindView(View view, Object item) {
                ((VerticalAssetItemView) view).bind((AssetJsonObject) item, callback.owner.uri);
            }
        }));
    }
}
