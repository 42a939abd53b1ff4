/*
 * Shows the type-301 first page, fetched by LoadSearchResultsCallable, in the owning
 * MoreFragment's grid. An empty or null result shows the placeholder. Otherwise it sets an
 * AssetAdapter over a PageLoader seeded with that page. Later pages come through a PageSource that
 * calls getItem with only the page number.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talbedor.sdk.R;

import java.io.IOException;

import org.json.JSONException;

final class SearchResultsCallback extends AsyncChain.TaskCallback<ItemResponse> {
    /**
     * The fragment supplying views, repository and uri through package-private fields.
     */
    final MoreFragment owner;

    SearchResultsCallback(MoreFragment moreFragment) {
        owner = moreFragment;
    }

    @Override
    public void run() {
        // Null or zero items is treated as empty: placeholder on, progress and list off.
        if (getResult() == null || getResult().getItems().size() <= 0) {
            owner.progressBar.setVisibility(View.GONE);
            owner.recyclerView.setVisibility(View.GONE);
            owner.placeholderText.setVisibility(View.VISIBLE);
            return;
        }
        owner.recyclerView.setVisibility(View.VISIBLE);
        owner.progressBar.setVisibility(View.GONE);
        owner.placeholderText.setVisibility(View.GONE);
        // Spacing decorations stack, one per run call, because RecyclerView keeps every one added.
        owner.recyclerView.addItemDecoration(new SpacingItemDecoration(owner.getResources()
                .getDimensionPixelSize(R.dimen.jet_8_padding_offet)));
        final SearchResultsCallback callback = this;
        owner.recyclerView.setAdapter(new AssetAdapter<>(new PageLoader((PagedResponse) getResult(),
                new PageLoader.PageSource<AssetJsonObject>() {
                    @Override
                    public PagedResponse<AssetJsonObject> getPage(int page) {
                        ItemResponse pagedResponse;
                        try {
                            // getItem takes neither categoryId nor searchQuery; page 2 is simply
                            // getItem(2).
                            pagedResponse = callback.owner.repository.getItem(page);
                        } catch (IOException | JSONException e) {
                            // IOException and JSONException become a null page.
                            pagedResponse = null;
                        }
                        return pagedResponse;
                    }
                }), new AssetAdapter.ViewFactory() {
            @Override
            public RelativeLayout createView(ViewGroup parent) {
                return new VerticalAssetItemView(parent.getContext());
            }

            // Binding casts to AssetJsonObject, so any other element type throws
            // ClassCastException.
            @Override
            public void bindView(View view, Object item) {
                ((VerticalAssetItemView) view).bind((AssetJsonObject) item, callback.owner.uri);
            }
        }));
    }
}
