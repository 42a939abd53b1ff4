/*
 * Shows one marketplace asset list in a two-column grid, filled first from a local cache and then
 * from the network. The hosting activity, when it implements MarketplaceHost, supplies the asset
 * type, filters, accent colour and image URI. onCreate builds the HTTP client and cache from those
 * values. onStart runs an AsyncChain that shows cached items if they are fresh, fetches page 1,
 * and then switches between list, progress bar and placeholder. Further pages are requested
 * through loaderCallback by the PageLoader inside the adapter.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbedor.sdk.R;
import com.talbedor.sdk.core.J8Client;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;

/**
 * Fragment that hosts an asset manager.
 */
public final class AssetListFragment extends BaseListenerFragment {

    private RecyclerView recyclerView;
    /**
     * Null when the host is not a MarketplaceHost, because onCreate only builds it when listener
     * is set.
     */
    private MarketplaceHttpClient assetLoader;
    private MarketplaceHost listener;
    private MarketplaceCache cache;
    private ProgressBar progressBar;
    private TextView placeholderText;

    /**
     * Factory method.
     * @return the fragment.
     */
    public static AssetListFragment newInstance() {
        return new AssetListFragment();

    }


    /**
     * Builds and binds grid cells for AssetAdapter. bindView casts each item to AssetJsonObject
     * and reads the image URI from listener on every bind, so it expects a host to be attached.
     */
    private final AssetAdapter.ViewFactory adapterFactory = new AssetAdapter.ViewFactory() {

        @Override
        public RelativeLayout createView(final ViewGroup parent) {
            return new VerticalAssetItemView(parent.getContext());
        }

        @Override
        public void bindView(View view, Object item) {
            ((VerticalAssetItemView) view).bind((AssetJsonObject) item, listener.getImageUri());
        }

    };

    /**
     * Supplies later pages to PageLoader. An IOException or JSONException is swallowed, and the
     * page comes back as null instead.
     */
    private final PageLoader.PageSource<AssetJsonObject> loaderCallback =
        new PageLoader.PageSource<AssetJsonObject>() {

            @Override
            public PagedResponse<AssetJsonObject> getPage(int page) {
                ItemResponse pagedResponse = null;
                try {
                    pagedResponse = assetLoader.getItem(page);
                } catch (IOException | JSONException e) {
                    // Return null on failure.
                }

                return pagedResponse;
            }

        };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is optional; without it the loader, cache and tinting steps below are
        // skipped.
        if (context instanceof MarketplaceHost) {
            this.listener = (MarketplaceHost) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // assetLoader and cache depend on the host's asset type and filters, so they can only be
        // created once onAttach has set listener.
        if (listener != null) {
            assetLoader = new MarketplaceHttpClient(
                J8Client.getInstance(),
                DeviceInfo.getInstance(getContext()),
                listener.getAssetType(), listener.getFilterTypes()
            );
            cache = new MarketplaceCache(
                getContext(),
                listener.getAssetType(),
                listener.getFilterTypes()
            );
        }


    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jet_8_asset_manager_vertical_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.jet_8_recycle_view);
        progressBar = (ProgressBar) view.findViewById(R.id.jet_8_progress_bar);
        placeholderText = (TextView) view.findViewById(R.id.jet_8_text_placeholder);

        // The grid layout and this decoration both assume two columns; SpacingItemDecoration
        // hard-codes that count.
        recyclerView.setLayoutManager(new WrappingGridLayoutManager(getContext()));

        recyclerView.addItemDecoration(
            new SpacingItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.jet_8_padding_offet)
            )
        );

        // Tints the spinner with the host's accent colour; getIndeterminateDrawable can be null,
        // so it is checked first.
        if (listener != null &&
            progressBar.getIndeterminateDrawable() != null
        ) {
            int tint = listener.getAccentColor();
            DrawableCompat.setTint(progressBar.getIndeterminateDrawable(), tint);
        }

        // The shared layout has a header with a title and a view-more link; both are hidden for
        // this full-screen list.
        View titleTextView = view.findViewById(R.id.j8_asset_title_text_view);
        titleTextView.setVisibility(View.GONE);

        View viewMoreTextView = view.findViewById(R.id.j8_view_more_text_view);
        viewMoreTextView.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The chain is rebuilt on every onStart. Its first step handles the cache, its second
        // fetches page 1, and the callbacks then update the views. It runs on AsyncTask's shared
        // thread pool.
        AsyncChain.of(this)
            .then(new Runnable() {

                @Override
                public void run() {
                    ItemResponse items = null;

                    // 111 is the cache slot for this list; the same number is used to save fresh
                    // results below.
                    if (cache != null && cache.isFresh(111)) {
                        items = (ItemResponse) cache.load(111);
                    }

                    // Non-empty cached items are shown right away. Otherwise only the progress bar
                    // is made visible, and that visibility marks "nothing shown yet" for the
                    // callbacks below.
                    if (items != null && items.getItems().size() > 0) {
                        PageLoader<AssetJsonObject> assetLoader =
                            new PageLoader<>(items, loaderCallback);
                        AssetAdapter<RelativeLayout, AssetJsonObject> adapter =
                            new AssetAdapter<>(assetLoader, adapterFactory);
                        // swapAdapter with false keeps the existing item views for reuse by the
                        // new adapter.
                        recyclerView.swapAdapter(adapter, false);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        placeholderText.setVisibility(View.GONE);
                    }
                }
                
            }).then(
                new Callable<ItemResponse>() {

                    @Override
                    public ItemResponse call() throws Exception {
                        // Always asks for page 1, even after cached items were shown, so the
                        // network result can replace them.
                        return assetLoader.getItem(1);
                    }

                }
            )
            .onError(new AsyncChain.TaskCallback<Exception>() {

                @Override
                public void run() {
                    // The placeholder replaces the spinner only if nothing is on screen; a cached
                    // list already showing is left as it is.
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        placeholderText.setVisibility(View.VISIBLE);
                    }

                }

            })
            .onSuccess(new AsyncChain.TaskCallback<ItemResponse>() {

                @Override
                public void run() {
                    // A null or empty result counts as a failure, in the same way as an error.
                    if (getResult() != null && getResult().getItems().size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        placeholderText.setVisibility(View.GONE);

                        PageLoader<AssetJsonObject> assetLoader =
                            new PageLoader<>(getResult(), loaderCallback);
                        AssetAdapter<RelativeLayout, AssetJsonObject> adapter =
                            new AssetAdapter<>(assetLoader, adapterFactory);
                        recyclerView.swapAdapter(adapter, false);
                        // Stores the fresh page under the same slot that onStart reads, so the
                        // next start can show it at once.
                        cache.save(111, getResult());
                    } else if (progressBar.getVisibility() == View.VISIBLE) {
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        placeholderText.setVisibility(View.VISIBLE);

                    }

                }

            }).execute(AsyncTask.THREAD_POOL_EXECUTOR);

    }
    
}
