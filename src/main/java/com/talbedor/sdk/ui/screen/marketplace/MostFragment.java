/*
 * Shows a paged grid of assets on every start of the fragment. A fresh cached first page appears
 * at once, then a request for page 1 runs, and a non-empty answer replaces the list and is cached.
 * Pages after the first come from the page source handed to each PageLoader, and that source turns
 * failures into null. As in the featured list, the steps coordinate through the spinner's
 * visibility, so an error or an empty answer shows the placeholder only when no list is on screen.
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

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;

/**
 * Paged grid of assets. Shows a fresh cached first page at once, then replaces it with a network
 * result.
 */
public final class MostFragment extends BaseListenerFragment {

    private RecyclerView recyclerView;

    private ProgressBar progressBar;

    private TextView placeholderText;

    private MarketplaceHost host;

    /**
     * Null until onCreate finds a host. The page source reads it only when a page is requested, so
     * it must be set before then.
     */
    private MarketplaceHttpClient repository;

    private MarketplaceCache pageCache;

    /**
     * Fetches pages after the first; a failed fetch yields null instead of throwing.
     */
    private final PageLoader.PageSource<AssetInfo> pageLoaderFactory;

    /**
     * Binding reads host at bind time, and host is null when the context is not a MarketplaceHost.
     */
    private final AssetAdapter.ViewFactory<VerticalAssetItemView, AssetInfo> adapterFactory;

    public static MostFragment newInstance() {
        return new MostFragment();
    }

    public MostFragment() {
        super();
        this.adapterFactory = new AssetAdapter.ViewFactory<VerticalAssetItemView, AssetInfo>() {
            @Override
            public VerticalAssetItemView createView(ViewGroup container) {
                return new VerticalAssetItemView(container.getContext());
            }

            @Override
            public void bindView(VerticalAssetItemView view, AssetInfo item) {
                view.bind(item, host.getImageUri());
            }
        };
        // Created in the constructor, before repository exists. getPage dereferences repository
        // only when it is called.
        this.pageLoaderFactory = new PageLoader.PageSource<AssetInfo>() {
            @Override
            public PagedResponse<AssetInfo> getPage(int page) {
                SummaryResponse summary = null;
                try {
                    // IO and JSON failures are swallowed here, so a later page that fails just
                    // comes back as null to the PageLoader.
                    summary = repository.getSummary(page);

                } catch (IOException e) {

                } catch (JSONException e) {

                }
                return summary;
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not a MarketplaceHost leaves host null, which onCreate and the binders
        // then see.
        if (context instanceof MarketplaceHost) {
            this.host = (MarketplaceHost) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // With no host, repository and pageCache stay null; onStart still runs the network step,
        // which would then fail through onError.
        if (this.host != null) {
            this.repository = new MarketplaceHttpClient(J8Client.getInstance(), DeviceInfo.getInstance(getContext()), this.host.getAssetType(),
                    this.host.getFilterTypes());
            this.pageCache = new MarketplaceCache(getContext(), this.host.getAssetType(), this.host.getFilterTypes());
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
        this.recyclerView = (RecyclerView) view.findViewById(R.id.jet_8_recycle_view);
        this.progressBar = (ProgressBar) view.findViewById(R.id.jet_8_progress_bar);
        this.placeholderText = (TextView) view.findViewById(R.id.jet_8_text_placeholder);
        // The grid spacing uses the regular padding dimension, not the small one used by the
        // featured list.
        int spacing = getResources().getDimensionPixelSize(R.dimen.jet_8_padding_offet);
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
        this.recyclerView.setLayoutManager(new WrappingGridLayoutManager(getContext()));
        // Tint is applied only with a host and an indeterminate drawable to tint.
        if (this.host != null && this.progressBar.getIndeterminateDrawable() != null) {
            DrawableCompat.setTint(this.progressBar.getIndeterminateDrawable(), this.host.getAccentColor());
        }
        View titleLabel = view.findViewById(R.id.j8_asset_title_text_view);
        // Both views must exist in jet_8_asset_manager_vertical_list. findViewById returns null
        // otherwise, and setVisibility would then throw.
        View detailLink = view.findViewById(R.id.j8_view_more_text_view);
        // This screen shows the list alone, so the section title and "more" link from the shared
        // layout are hidden.
        titleLabel.setVisibility(View.GONE);
        detailLink.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        // onStart runs on every return to the foreground. Each start builds a new chain, registers
        // it with this fragment, and repeats the cache check and the request.
        super.onStart();
        // Steps run in order: cache check, network fetch, then onError or onResult. Cache key 112
        // must match the save below.
        AsyncChain.of(this).then(new Runnable() {
            @Override
            public void run() {
                SummaryResponse cached = null;
                // Only a fresh entry counts, so a stale one shows the spinner just like a missing
                // one.
                if (pageCache != null && pageCache.isFresh(112)) {
                    cached = (SummaryResponse) pageCache.load(112);
                }
                // A missing or empty cache shows the spinner; onResult later checks the spinner's
                // visibility to decide whether to show the placeholder.
                if (cached == null || cached.getItems().size() <= 0) {
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    placeholderText.setVisibility(View.GONE);
                    return;
                }
                // The cached page is wrapped in a PageLoader exactly as a network result is, with
                // the same page source. Visibility is left as the layout set it.
                recyclerView.swapAdapter(new AssetAdapter<VerticalAssetItemView, AssetInfo>(new PageLoader<AssetInfo>(cached,
                        pageLoaderFactory), adapterFactory), false);
            }
        }).then(new Callable<SummaryResponse>() {
            @Override
            public SummaryResponse call() throws Exception {
                // Page numbering starts at 1 here.
                return repository.getSummary(1);
            }
        }).onError(new AsyncChain.TaskCallback<Exception>() {
            @Override
            public void run() {
                // Only the spinner state decides here, so a cached list that is already visible
                // stays on screen after a failure.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    placeholderText.setVisibility(View.VISIBLE);
                }
            }
        }).onResult(new AsyncChain.TaskCallback<SummaryResponse>() {
            @Override
            public void run() {
                // A non-empty response replaces whatever the cache showed and is stored under the
                // same key, 112.
                if (getResult() != null && getResult().getItems().size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    placeholderText.setVisibility(View.GONE);
                    recyclerView.swapAdapter(new AssetAdapter<VerticalAssetItemView, AssetInfo>(new PageLoader<AssetInfo>(getResult(),
                            pageLoaderFactory), adapterFactory), false);
                    pageCache.save(112, getResult());
                } else if (progressBar.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    placeholderText.setVisibility(View.VISIBLE);
                }
            }
        }).execute(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
