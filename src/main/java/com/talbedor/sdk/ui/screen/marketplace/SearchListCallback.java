/*
 * Shows the first page of a name search, fetched by LoadSearchCallable, in the owning
 * MoreFragment's grid. A null or empty result shows the placeholder. Otherwise an AssetAdapter is
 * set over a PageLoader seeded with that page, whose PageSource runs the same search for later
 * pages.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talbedor.sdk.R;

import java.io.IOException;

import org.json.JSONException;

final class SearchListCallback extends AsyncChain.TaskCallback<ItemResponse> {
    /**
     * The fragment whose views, repository, searchQuery and uri are read directly.
     */
    final MoreFragment owner;

    SearchListCallback(MoreFragment moreFragment) {
        owner = moreFragment;
    }

    @Override
    public void run() {
        // Null or zero items leaves only the placeholder visible and sets no adapter.
        if (getResult() == null || getResult().getItems().size() <= 0) {
            owner.progressBar.setVisibility(View.GONE);
            owner.recyclerView.setVisibility(View.GONE);
            owner.placeholderText.setVisibility(View.VISIBLE);
            return;
        }
        owner.recyclerView.setVisibility(View.VISIBLE);
        owner.progressBar.setVisibility(View.GONE);
        owner.placeholderText.setVisibility(View.GONE);
        // Each run call adds another spacing decoration, since RecyclerView keeps all of them.
        owner.recyclerView.addItemDecoration(new SpacingItemDecoration(owner.getResources()
                .getDimensionPixelSize(R.dimen.jet_8_padding_offet)));
        final SearchListCallback callback = this;
        owner.recyclerView.setAdapter(new AssetAdapter<>(new PageLoader((PagedResponse) getResult(),
                new PageLoader.PageSource<AssetJsonObject>() {
                    @Override
                    public PagedResponse<AssetJsonObject> getPage(int page) {
                        ItemResponse pagedResponse;
                        try {
                            // Page 2 calls getItemByName(searchQuery, 2); the query is read from
                            // the fragment at request time.
                            pagedResponse = callback.owner.repository.getItemByName(callback.owner.searchQuery, page);
                        } catch (IOException | JSONException e) {
                            // Failed or unparsable requests yield a null page rather than an
                            // exception.
                            pagedResponse = null;
                        }
                        return pagedResponse;
                    }
                }), new AssetAdapter.ViewFactory() {
            @Override
            public RelativeLayout createView(ViewGroup parent) {
                return new VerticalAssetItemView(parent.getContext());
            }

            // The AssetJsonObject cast must match the PageSource element type, or
            // ClassCastException is thrown.
            @Override
            public void bindView(View view, Object item) {
                ((VerticalAssetItemView) view).bind((AssetJsonObject) item, callback.owner.uri);
            }
        }));
    }
}
