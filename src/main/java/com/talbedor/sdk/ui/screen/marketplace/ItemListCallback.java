/*
 * Shows the type-304 first page, fetched by LoadPrimaryCallable, in the owning MoreFragment's
 * grid. A null or empty result switches to the placeholder. A non-empty one gets an AssetAdapter
 * over a PageLoader seeded with it, whose PageSource requests later pages of the same category by
 * number.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talbedor.sdk.R;

import java.io.IOException;

import org.json.JSONException;

final class ItemListCallback extends AsyncChain.TaskCallback<ItemResponse> {
    /**
     * The fragment whose views, repository, categoryId and uri are read directly.
     */
    final MoreFragment owner;

    ItemListCallback(MoreFragment moreFragment) {
        owner = moreFragment;
    }

    @Override
    public void run() {
        // The empty case, null or zero items, hides progress and list and shows the placeholder.
        if (getResult() == null || getResult().getItems().size() <= 0) {
            owner.progressBar.setVisibility(View.GONE);
            owner.recyclerView.setVisibility(View.GONE);
            owner.placeholderText.setVisibility(View.VISIBLE);
            return;
        }
        owner.recyclerView.setVisibility(View.VISIBLE);
        owner.progressBar.setVisibility(View.GONE);
        owner.placeholderText.setVisibility(View.GONE);
        // RecyclerView keeps every added decoration, so repeated runs stack spacing.
        owner.recyclerView.addItemDecoration(new SpacingItemDecoration(owner.getResources()
                .getDimensionPixelSize(R.dimen.jet_8_padding_offet)));
        final ItemListCallback callback = this;
        owner.recyclerView.setAdapter(new AssetAdapter<>(new PageLoader((PagedResponse) getResult(),
                new PageLoader.PageSource<AssetJsonObject>() {
                    @Override
                    public PagedResponse getPage(int page) {
                        return loadPage(page);
                    }

                    private ItemResponse loadPage(int page) {
                        ItemResponse pagedResponse;
                        try {
                            // Page 4 calls getItemInCategory(categoryId, 4), matching the page-1
                            // call in LoadPrimaryCallable; the response is used as the page
                            // directly.
                            pagedResponse = callback.owner.repository.getItemInCategory(callback.owner.categoryId, page);
                        } catch (IOException | JSONException e) {
                            // IOException and JSONException both turn into a null page.
                            pagedResponse = null;
                        }
                        return pagedResponse;
                    }
                }), new AssetAdapter.ViewFactory() {
            @Override
            public RelativeLayout createView(ViewGroup parent) {
                return new VerticalAssetItemView(parent.getContext());
            }

            // Binding casts to AssetJsonObject, so items of another type throw ClassCastException;
            // each view also gets the fragment's uri.
            @Override
            public void bindView(View view, Object item) {
                ((VerticalAssetItemView) view).bind((AssetJsonObject) item, callback.owner.uri);
            }
        }));
    }
}
