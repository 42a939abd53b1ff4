/*
 * Shows featured asset sections in a vertical list. The hosting activity supplies the asset type,
 * filters, accent colour and image URI. Each onStart runs a chain that first shows cached sections
 * under key 113 if they are fresh, or shows a spinner otherwise. It then fetches view 301 through
 * the HTTP client on the thread pool. A non-empty result replaces the adapter and refreshes the
 * cache; a failure or empty result shows the placeholder only while the spinner is visible, so
 * cached content stays on screen.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbedor.sdk.R;
import com.talbedor.sdk.core.J8Client;

import java.util.concurrent.Callable;

public final class FeaturedFragment extends BaseListenerFragment {
    /**
     * Each row is a FeaturedSectionView, bound with its AssetSection and the host's image URI.
     * Binding reads host, so rows must only bind while a host is attached.
     */
    private final AssetAdapter.ViewFactory itemFactory = new AssetAdapter.ViewFactory() {
        @Override
        public RelativeLayout createView(ViewGroup parent) {
            return new FeaturedSectionView(parent.getContext());
        }

        @Override
        public void bindView(View view, Object item) {
            ((FeaturedSectionView) view).bind((AssetSection) item, host.getImageUri());
        }
    };

    private MarketplaceHttpClient repository;
    private MarketplaceCache loader;
    private MarketplaceHost host;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView placeholderText;

    public FeaturedFragment() {
    }

    public static FeaturedFragment newInstance() {
        return new FeaturedFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // host is set only when the attaching context implements MarketplaceHost. Otherwise it
        // stays null, and onCreate builds neither the client nor the cache.
        if (context instanceof MarketplaceHost) {
            host = (MarketplaceHost) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (host != null) {
            // The client and the cache get the same asset type and filters, so a cached list
            // corresponds to the query that refreshes it.
            repository = new MarketplaceHttpClient(J8Client.getInstance(), DeviceInfo.getInstance(getContext()), host.getAssetType(), host.getFilterTypes());
            loader = new MarketplaceCache(getContext(), host.getAssetType(), host.getFilterTypes());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jet_8_asset_manager_featured_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.jet_8_recycle_view);
        progressBar = (ProgressBar) view.findViewById(R.id.jet_8_progress_bar);
        placeholderText = (TextView) view.findViewById(R.id.jet_8_text_placeholder);

        // The layout manager must exist before onStart swaps in an adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The tint is skipped when there is no host or the bar has no indeterminate drawable.
        if (host != null && progressBar.getIndeterminateDrawable() != null) {
            DrawableCompat.setTint(progressBar.getIndeterminateDrawable(), host.getAccentColor());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // A stable reference that the anonymous callbacks use to reach the views and
        // collaborators.
        final FeaturedFragment fragment = this;

        AsyncChain.from(this)
                // From cache
                .then(new Runnable() {
                    @Override
                    public void run() {
                        // The cache is used only if it is fresh under key 113, the same key that
                        // onSuccess saves to. Stale or empty data falls through to the spinner
                        // state.
                        if (fragment.loader != null && fragment.loader.isFresh(113)) {
                            AssetList data = (AssetList) fragment.loader.load(113);
                            if (data != null && data.size() > 0) {
                                // Returning here leaves the spinner hidden. Because of that, a
                                // later network error or empty response keeps this cached list
                                // instead of showing the placeholder.
                                fragment.recyclerView.swapAdapter(new AssetAdapter<>(data, itemFactory), false);
                                return;
                            }
                        }

                        // No usable cache: only the spinner is visible until the fetch finishes.
                        fragment.recyclerView.setVisibility(View.GONE);
                        fragment.progressBar.setVisibility(View.VISIBLE);
                        fragment.placeholderText.setVisibility(View.GONE);
                    }
                })
                // From api
                .then(new Callable<AssetList>() {
                    @Override
                    public AssetList call() throws Exception {
                        // This runs on the executor passed to execute, after the cache step. Its
                        // return value is what onSuccess reads through getResult().
                        return fragment.repository.getView(301);
                    }
                })
                .onError(new AsyncChain.TaskCallback<Exception>() {
                    @Override
                    public void run() {
                        // The spinner check ties the placeholder to the no-cache path, so a failed
                        // refresh never hides cached rows.
                        if (fragment.progressBar.getVisibility() == View.VISIBLE) {
                            fragment.recyclerView.setVisibility(View.GONE);
                            fragment.progressBar.setVisibility(View.GONE);
                            fragment.placeholderText.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .onSuccess(new AsyncChain.TaskCallback<AssetList>() {
                    @Override
                    public void run() {
                        // A null or empty list is treated like an error for display purposes, and
                        // it is not cached.
                        if (getResult() != null && getResult().size() > 0) {
                            fragment.recyclerView.setVisibility(View.VISIBLE);
                            fragment.progressBar.setVisibility(View.GONE);
                            fragment.placeholderText.setVisibility(View.GONE);
                            fragment.recyclerView.swapAdapter(new AssetAdapter<>(getResult(), itemFactory), false);
                            // Saving under key 113 lets the next onStart show this list at once
                            // while the fetch refreshes it.
                            fragment.loader.save(113, getResult());

                        } else {
                            if (fragment.progressBar.getVisibility() == View.VISIBLE) {
                                fragment.recyclerView.setVisibility(View.GONE);
                                fragment.progressBar.setVisibility(View.GONE);
                                fragment.placeholderText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                })
                .execute(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
