/*
 * Shows the type-306 first page, fetched by LoadSubItemsCallable, in the owning MoreFragment's
 * grid. A null or empty result shows the placeholder. Otherwise it installs an AssetAdapter over a
 * PageLoader seeded with that page, whose PageSource pulls further special-section pages for the
 * same category by number.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talbedor.sdk.R;

import java.io.IOException;

import org.json.JSONException;

final class SubItemListCallback extends AsyncChain.TaskCallback<SummaryResponse> {
    /**
     * The fragment whose views, repository, categoryId and uri are read directly.
     */
    final MoreFragment owner;

    SubItemListCallback(MoreFragment moreFragment) {
        owner = moreFragment;
    }

    @Override
    public void run() {
        // Null or zero items means nothing to list, so only the placeholder is shown.
        if (getResult() == null || getResult().getItems().size() <= 0) {
            owner.progressBar.setVisibility(View.GONE);
            owner.recyclerView.setVisibility(View.GONE);
            owner.placeholderText.setVisibility(View.VISIBLE);
            return;
        }
        owner.recyclerView.setVisibility(View.VISIBLE);
        owner.progressBar.setVisibility(View.GONE);
        owner.placeholderText.setVisibility(View.GONE);
        // Each run call adds another spacing decoration, because RecyclerView keeps all of them.
        owner.recyclerView.addItemDecoration(new SpacingItemDecoration(owner.getResources()
                .getDimensionPixelSize(R.dimen.jet_8_padding_offet)));
        final SubItemListCallback callback = this;
        owner.recyclerView.setAdapter(new AssetAdapter<>(new PageLoader((PagedResponse) getResult(),
                new PageLoader.PageSource<AssetInfo>() {
                    @Override
                    public PagedResponse getPage(int page) {
                        return loadPage(page);
                    }

                    private SummaryResponse loadPage(int page) {
                        SummaryResponse pagedResponse;
                        try {
                            // Page 2 calls getProduct(categoryId, 2).getSpecialSection(), the same
                            // path LoadSubItemsCallable took for page 1.
                            pagedResponse = callback.owner.repository.getProduct(callback.owner.categoryId, page).getSpecialSection();
                        } catch (IOException | JSONException e) {
                            // IOException or JSONException gives a null page instead of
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

            // The AssetInfo cast must match the PageSource element type, or ClassCastException is
            // thrown.
            @Override
            public void bindView(View view, Object item) {
                ((VerticalAssetItemView) view).bind((AssetInfo) item, callback.owner.uri);
            }
        }));
    }
}
