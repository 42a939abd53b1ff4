/*
 * Receives the first page of a search and either builds a paging adapter for it or shows the
 * placeholder. The adapter's PageLoader starts from that page and fetches later ones by calling
 * getItemByName with the same query, while the view factory creates VerticalAssetItemView rows and
 * binds them to items.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.IOException;

import org.json.JSONException;

final class SearchSuccessTask extends AsyncChain.TaskCallback<ItemResponse> {

    final SearchReceiver receiver;
    /**
     * Kept so that requests for later pages repeat the original search.
     */
    final String query;

    SearchSuccessTask(SearchReceiver receiver, String query) {
        this.receiver = receiver;
        this.query = query;
    }

    @Override
    public final void run() {
        // Show the results, or the placeholder when nothing was found
        if (getResult() != null && getResult().getItems().size() > 0) {
            receiver.searchFragment.recyclerView.setVisibility(View.VISIBLE);
            receiver.searchFragment.progressBar.setVisibility(View.GONE);
            receiver.searchFragment.placeholderText.setVisibility(View.GONE);

            // A fresh adapter and PageLoader are built for every successful search and stored on
            // the fragment before being attached to the list.
            receiver.searchFragment.adapter = new AssetAdapter<>(
                    new PageLoader<>((PagedResponse) getResult(), new PageLoader.PageSource<AssetJsonObject>() {
                        @Override
                        public PagedResponse<AssetJsonObject> getPage(int page) {
                            try {
                                return receiver.searchFragment.api.getItemByName(query, page);
                            } catch (IOException | JSONException e) {
                                return null;
                            }
                        }
                    }), new AssetAdapter.ViewFactory() {
                @Override
                public RelativeLayout createView(final ViewGroup parent) {
                    return new VerticalAssetItemView(parent.getContext());

                }

                @Override
                public void bindView(final View itemView, final Object item) {
                    ((VerticalAssetItemView) itemView).bind(((AssetJsonObject) item), receiver.searchFragment.listener.getImageUri());
                }
            });

            receiver.searchFragment.recyclerView.setAdapter(receiver.searchFragment.adapter);
        } else {
            receiver.searchFragment.recyclerView.setVisibility(View.GONE);
            receiver.searchFragment.progressBar.setVisibility(View.GONE);
            receiver.searchFragment.placeholderText.setVisibility(View.VISIBLE);
        }
    }

}
