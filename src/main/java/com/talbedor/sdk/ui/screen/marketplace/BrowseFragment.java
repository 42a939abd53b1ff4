/*
 * Loads the featured sections once per view creation. A fresh cached copy shows at once, the
 * network copy replaces it when it arrives, and a placeholder appears only when nothing could be
 * shown. The spinner's visibility is the state shared between steps: the pre step shows it only
 * when there is no usable cache, and both callbacks change the views only while it is visible. A
 * list already on screen therefore stays after a failure. The host activity supplies the data
 * settings, image URI and accent colour.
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
import android.widget.TextView;

import com.talbedor.sdk.R;
import com.talbedor.sdk.core.J8Client;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Featured sections in a vertical list, loaded in a single request with no paging, cached under
 * key 114.
 */
public final class BrowseFragment extends BaseListenerFragment {

    private RecyclerView recyclerView;

    private ProgressBar progressBar;

    private TextView placeholderText;

    private MarketplaceHttpClient repository;

    /**
     * Built in the constructor but reads host only when binding, by which time onAttach has run.
     */
    private final AssetAdapter.ViewFactory<SearchSectionView, AssetSection> adapterFactory;

    private MarketplaceHost host;

    private MarketplaceCache pageCache;

    public static BrowseFragment newInstance() {
        return new BrowseFragment();
    }

    public BrowseFragment() {
        super();
        this.adapterFactory = new AssetAdapter.ViewFactory<SearchSectionView, AssetSection>() {
            @Override
            public SearchSectionView createView(ViewGroup container) {
                return new SearchSectionView(container.getContext());
            }

            @Override
            public void bindView(SearchSectionView view, AssetSection item) {
                view.bindSection(item, host.getImageUri());
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other context leaves host null, which in turn leaves repository and pageCache null
        // in onCreate.
        if (context instanceof MarketplaceHost) {
            this.host = (MarketplaceHost) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Without a host, both stay null. The network step then throws, and the chain ends in
        // onError.
        if (this.host != null) {
            this.repository = new MarketplaceHttpClient(J8Client.getInstance(), DeviceInfo.getInstance(getContext()), this.host.getAssetType(),
                    this.host.getFilterTypes());
            this.pageCache = new MarketplaceCache(getContext(), this.host.getAssetType(), this.host.getFilterTypes());
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jet_8_asset_manager_featured_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.jet_8_recycle_view);
        this.progressBar = (ProgressBar) view.findViewById(R.id.jet_8_progress_bar);
        this.placeholderText = (TextView) view.findViewById(R.id.jet_8_text_placeholder);
        this.recyclerView.setLayoutManager(new WrappingLinearLayoutManager(getContext()));
        this.recyclerView.addItemDecoration(new VerticalSpacingDecoration(getContext().getResources()
                .getDimensionPixelSize(R.dimen.jet_8_padding_offet_small)));
        // Tinting is skipped without a host or when the progress bar has no indeterminate
        // drawable.
        if (this.host != null && this.progressBar.getIndeterminateDrawable() != null) {
            DrawableCompat.setTint(this.progressBar.getIndeterminateDrawable(), this.host.getAccentColor());
        }
        // Starts in onViewCreated, not onStart, so it runs once for each view creation. The
        // ordering of cache and network steps matches the asset list.
        AsyncChain.of(this).then(new Runnable() {
            @Override
            public void run() {
                AssetList cached = null;
                // Only a fresh entry is used, so a stale one is treated the same as no cache.
                if (pageCache != null && pageCache.isFresh(114)) {
                    cached = (AssetList) pageCache.load(114);
                }
                // An empty or stale cache shows the spinner; onResult reads that visibility to
                // choose the placeholder on an empty result.
                if (cached == null || cached.size() <= 0) {
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    placeholderText.setVisibility(View.GONE);
                    return;
                }
                // On this path no visibility is changed. Whether the later callbacks treat the
                // screen as empty then depends on the spinner's visibility from the layout.
                recyclerView.swapAdapter(new AssetAdapter<SearchSectionView, AssetSection>(cached, adapterFactory), false);
            }
        }).then(new Callable<AssetList>() {
            @Override
            public AssetList call() throws Exception {
                // 302 selects the featured view; the result is cast to a List of AssetSection for
                // the adapter.
                return repository.getView(302);
            }
        }).onError(new AsyncChain.TaskCallback<Exception>() {
            @Override
            public void run() {
                // Without this check, a failed refresh would hide a cached list that is already
                // showing.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    placeholderText.setVisibility(View.VISIBLE);
                }
            }
        }).onResult(new AsyncChain.TaskCallback<AssetList>() {
            @Override
            public void run() {
                // getResult is called several times but always returns the same stored value.
                if (getResult() != null && getResult().size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    placeholderText.setVisibility(View.GONE);
                    recyclerView.swapAdapter(new AssetAdapter<SearchSectionView, AssetSection>((List) getResult(), adapterFactory), false);
                    // Saved only when non-empty, so an empty response never overwrites a good
                    // cached copy.
                    pageCache.save(114, getResult());
                } else if (progressBar.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    placeholderText.setVisibility(View.VISIBLE);
                }
            }
        }).execute(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
