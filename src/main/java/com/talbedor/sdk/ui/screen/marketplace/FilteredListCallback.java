/*
 * Shows the type-303 first page, fetched by LoadFilteredCallable, in the owning MoreFragment's
 * grid. An empty or null result shows the placeholder. Otherwise it installs an AssetAdapter whose
 * PageLoader begins with that page and fetches later media pages through the inline PageSource.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talbedor.sdk.R;

import java.io.IOException;

import org.json.JSONException;

final class FilteredListCallback extends AsyncChain.TaskCallback<ItemResponse> {
    /**
     * The fragment providing views, repository, categoryId and uri via package-private fields.
     */
    final MoreFragment owner;

    FilteredListCallback(MoreFragment moreFragment) {
        owner = moreFragment;
    }

    @Override
    public void run() {
        // Null or zero items means nothing to list, so only the placeholder stays visible.
        if (getResult() == null || getResult().getItems().size() <= 0) {
            owner.progressBar.setVisibility(View.GONE);
            owner.recyclerView.setVisibility(View.GONE);
            owner.placeholderText.setVisibility(View.VISIBLE);
            return;
        }
        owner.recyclerView.setVisibility(View.VISIBLE);
        owner.progressBar.setVisibility(View.GONE);
        owner.placeholderText.setVisibility(View.GONE);
        // Spacing decorations accumulate on the RecyclerView, one per run call.
        owner.recyclerView.addItemDecoration(new SpacingItemDecoration(owner.getResources()
                .getDimensionPixelSize(R.dimen.jet_8_padding_offet)));
        final FilteredListCallback callback = this;
        owner.recyclerView.setAdapter(new AssetAdapter<>(new PageLoader((PagedResponse) getResult(),
                new PageLoader.PageSource<AssetJsonObject>() {
                    @Override
                    public PagedResponse<AssetJsonObject> getPage(int page) {
                        ItemResponse pagedResponse;
                        try {
                            // Page n calls getAsset(categoryId, n).getMedia(), the same request
                            // LoadFilteredCallable made with n = 1.
                            pagedResponse = callback.owner.repository.getAsset(callback.owner.categoryId, page).getMedia();
                        } catch (IOException | JSONException e) {
                            // A failed request or unparsable response gives a null page, not an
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

            // The AssetJsonObject cast must agree with the PageSource element type, or
            // ClassCastException is thrown.
            @Override
            public void bindView(View view, Object item) {
                ((VerticalAssetItemView) view).bind((AssetJsonObject) item, callback.owner.uri);
            }
        }));
    }
}
