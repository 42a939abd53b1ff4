/*
 * Shows the type-302 first page, fetched by LoadDetailsCallable, in the owning MoreFragment's grid
 * and lets later pages load on demand. On a null or empty result it shows the placeholder instead.
 * Otherwise it sets an AssetAdapter over a PageLoader seeded with that page, whose PageSource
 * fetches further tag-list pages by number.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talbedor.sdk.R;

import java.io.IOException;

import org.json.JSONException;

final class ConfigListCallback extends AsyncChain.TaskCallback<SearchResponse> {
    /**
     * The fragment whose views, repository, categoryId and uri this callback reads directly
     * through package-private fields.
     */
    final MoreFragment owner;

    ConfigListCallback(MoreFragment moreFragment) {
        owner = moreFragment;
    }

    @Override
    public void run() {
        // A null result, or one with zero items, counts as empty and ends here with only the
        // placeholder visible.
        if (getResult() == null || getResult().getItems().size() <= 0) {
            owner.progressBar.setVisibility(View.GONE);
            owner.recyclerView.setVisibility(View.GONE);
            owner.placeholderText.setVisibility(View.VISIBLE);
            return;
        }
        owner.recyclerView.setVisibility(View.VISIBLE);
        owner.progressBar.setVisibility(View.GONE);
        owner.placeholderText.setVisibility(View.GONE);
        // RecyclerView keeps every decoration it is given, so each call to run adds one more
        // spacing decoration.
        owner.recyclerView.addItemDecoration(new SpacingItemDecoration(owner.getResources()
                .getDimensionPixelSize(R.dimen.jet_8_padding_offet)));
        final ConfigListCallback callback = this;
        owner.recyclerView.setAdapter(new AssetAdapter<>(new PageLoader((PagedResponse) getResult(),
                new PageLoader.PageSource<AssetInfo>() {
                    @Override
                    public PagedResponse getPage(int page) {
                        return loadPage(page);
                    }

                    private SearchResponse loadPage(int page) {
                        SearchResponse pagedResponse;
                        try {
                            // Page 3 calls getProduct(categoryId, 3).getTagList(), the same path
                            // LoadDetailsCallable used for page 1; categoryId is read from the
                            // fragment at request time.
                            pagedResponse = callback.owner.repository.getProduct(callback.owner.categoryId, page).getTagList();
                        } catch (IOException | JSONException e) {
                            // An IOException or JSONException yields a null page rather than an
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

            // The AssetInfo cast must match the PageSource element type, or ClassCastException is
            // thrown.
            @Override
            public void bindView(View view, Object item) {
                ((VerticalAssetItemView) view).bind((AssetInfo) item, callback.owner.uri);
            }
        }));
    }
}
