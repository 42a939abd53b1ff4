/*
 * Shows the type-307 first page, fetched by LoadItemsCallable, in the owning MoreFragment's grid
 * and pages in more on demand. A null or empty result leaves only the placeholder visible.
 * Otherwise the list gets an AssetAdapter over a PageLoader that starts from that page and asks
 * the PageSource below for later asset-list pages.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talbedor.sdk.R;

import java.io.IOException;

import org.json.JSONException;

final class DetailsListCallback extends AsyncChain.TaskCallback<ItemResponse> {
    /**
     * The fragment whose views, repository, categoryId and uri are read here through
     * package-private fields.
     */
    final MoreFragment owner;

    DetailsListCallback(final MoreFragment moreFragment) {
        owner = moreFragment;
    }

    @Override
    public void run() {
        // Null or zero items is the empty case: progress and list hidden, placeholder shown,
        // nothing else set up.
        if (getResult() == null || getResult().getItems().size() <= 0) {
            owner.progressBar.setVisibility(View.GONE);
            owner.recyclerView.setVisibility(View.GONE);
            owner.placeholderText.setVisibility(View.VISIBLE);
            return;
        }
        owner.recyclerView.setVisibility(View.VISIBLE);
        owner.progressBar.setVisibility(View.GONE);
        owner.placeholderText.setVisibility(View.GONE);
        // Each run call adds one more spacing decoration, because RecyclerView keeps all
        // decorations added to it.
        owner.recyclerView.addItemDecoration(new SpacingItemDecoration(owner.getResources()
                .getDimensionPixelSize(R.dimen.jet_8_padding_offet)));
        final DetailsListCallback callback = this;
        owner.recyclerView.setAdapter(new AssetAdapter<>(new PageLoader((PagedResponse) getResult(),
                new PageLoader.PageSource<AssetJsonObject>() {
                    @Override
                    public PagedResponse getPage(int page) {
                        return loadPage(page);
                    }

                    private ItemResponse loadPage(int page) {
                        ItemResponse pagedResponse;
                        try {
                            // Page 2 calls getFilter(categoryId, 2).getAssetList(), mirroring the
                            // page-1 request in LoadItemsCallable; categoryId is read at request
                            // time.
                            pagedResponse = callback.owner.repository.getFilter(callback.owner.categoryId, page).getAssetList();
                        } catch (IOException | JSONException e) {
                            // Network or parse failures come back as a null page instead of
                            // propagating.
                            pagedResponse = null;
                        }
                        return pagedResponse;
                    }
                }), new AssetAdapter.ViewFactory() {
            @Override
            public RelativeLayout createView(ViewGroup parent) {
                return new VerticalAssetItemView(parent.getContext());
            }

            // Items are cast to AssetJsonObject to match the PageSource type; any other element
            // type throws ClassCastException.
            @Override
            public void bindView(View view, Object item) {
                ((VerticalAssetItemView) view).bind((AssetJsonObject) item, callback.owner.uri);
            }
        }));
    }
}
