/*
 * Shows a toolbar and a RecyclerView grid listing the items of one category or one name search,
 * choosing the data source from its arguments. newInstance packs category id, uri, title and type
 * into a Bundle under keys built by decodeString. onCreate reads them back with the same key
 * expressions and builds the MarketplaceHttpClient repository. onViewCreated finds the views,
 * applies the host's colors and starts one AsyncChain: ShowProgressRunnable before, a load
 * callable in the background, ShowPlaceholderRunnable after, and a matching list callback on the
 * result. Those helpers read the package-private fields directly, so the fields must be set before
 * the chain runs.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talbedor.sdk.R;
import com.talbedor.sdk.core.J8Client;

/**
 * Fragment to display vertical view for controls which has 'more' option.
 */
public final class MoreFragment extends BaseListenerFragment {
    private int type;
    private Toolbar toolbar;
    /**
     * Package-private so the progress, placeholder and list callbacks can toggle visibility; all
     * three are assigned in onViewCreated before any chain starts.
     */
    ProgressBar progressBar;
    TextView placeholderText;
    RecyclerView recyclerView;
    /**
     * Filled from arguments in onCreate and read by the load callables and page sources at request
     * time; a non-null searchQuery overrides type.
     */
    int categoryId;
    String searchQuery;
    /**
     * Built anew in each onCreate; every first-page load and later page fetch goes through it.
     */
    MarketplaceHttpClient repository;
    /**
     * Passed unchanged to every item view's bind call.
     */
    Uri uri;
    private String title;
    /**
     * toolbarHost and themeProvider are set in onAttach only when the context implements
     * ToolbarCallback or MarketplaceHost, and stay null otherwise.
     */
    private ToolbarCallback toolbarHost;
    private MarketplaceHost themeProvider;
    // Scratch counters updated along several code paths
    private static int scratchCounter = 0;
    private static int scratchIndex = 1;

    /** Arguments to be passed the fragment
     *
     * @param assetThumbUri      uri passed on to each item view
     * @param categoryId         id of category
     * @param title              title of the category
     * @param type               type of the call
     * @return MoreFragment
     */
    public static MoreFragment newInstance(@Nullable Uri assetThumbUri,
                                           @Nullable int categoryId,
                                           @NonNull String title,
                                           @J8MoreFragment.Type int type) {
        MoreFragment fragment = new MoreFragment();
        Bundle args = new Bundle();
        // These key expressions must stay identical to the ones in onCreate; decodeString is
        // deterministic, so equal arguments give equal keys, and changing one side alone makes the
        // read return 0 or null.
        args.putInt(decodeString((byte) (encodedKeys[45] - 1),
                (byte) (encodedKeys[45] - 1), (byte) encodedKeys[53]), categoryId);
        args.putParcelable(decodeString((byte) encodedKeys[13], (byte) (encodedKeys[13] - 5),
                (byte) (encodedKeys[13] - 5)), assetThumbUri);
        args.putString(decodeString((byte) encodedKeys[13], (byte) (encodedKeys[13] - 5),
                (byte) (encodedKeys[13] - 5 | 25)), title);
        args.putInt(decodeString((byte) -encodedKeys[5], (byte) (encodedKeys[45] - 1),
                (byte) (encodedKeys[45] - 1 | 34)), type);
        fragment.setArguments(args);
        return fragment;
    }

    // Decodes a bundle key from the encoded table
    private static String decodeString(final byte offset, final byte additionalOffset, final int len) {
        byte[] key = encodedKeys;
        // The key has 16 - offset characters, so offset must be below 16: at 16 the first write to
        // buf fails, and above it the allocation does.
        byte[] buf = new byte[16 - offset];
        int i = 0;
        // The first character is 101 - 2 * additionalOffset, since -35 + 136 is 101; storing into
        // the byte array keeps only its low eight bits.
        int k = -35 + 136 - additionalOffset * 2;
        // After its first increment j is 48 - len, and each later character is the previous one
        // plus encodedKeys[j] + 2, so j must stay inside the table for all 16 - offset - 1 steps.
        int j = 47 - len;

        while (true) {
            j++;
            buf[i] = (byte) k;
            // Breaking after the write and before the next increment fills exactly 16 - offset
            // slots.
            if (i == (16 - offset) - 1) break;
            i++;
            k = k + key[j] + 2;
            int iterations = scratchCounter + 51;
            scratchIndex = iterations % 128;
            iterations = scratchIndex + 75;
            scratchCounter = iterations % 128;
        }
        // String(byte[], int) gives each char a high byte of 0 and the stored byte as its low
        // byte; intern() returns one pooled instance for equal keys.
        return new String(buf, 0).intern();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof ToolbarCallback) {
            int counter = scratchCounter + 121;
            scratchIndex = counter % 128;
            if (counter % 2 == 0) {
                toolbarHost = (ToolbarCallback) context;
            } else {
                toolbarHost = (ToolbarCallback) context;
            }
        }

        if (!(context instanceof MarketplaceHost)) return;
        int i = scratchIndex + 41;
        scratchCounter = i % 128;
        themeProvider = (MarketplaceHost) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every field keeps its default: categoryId 0, type 0, which starts no
        // load, and null uri, title and searchQuery.
        if (args != null) {
            categoryId = args.getInt(decodeString((byte) (encodedKeys[45] - 1),
                    (byte) (encodedKeys[45] - 1), (byte) encodedKeys[53]));
            uri = args.getParcelable(decodeString((byte) encodedKeys[13], (byte) (encodedKeys[13] - 5),
                    (byte) (encodedKeys[13] - 5)));
            type = args.getInt(decodeString((byte) -encodedKeys[5], (byte) (encodedKeys[45] - 1),
                    (byte) (encodedKeys[45] - 1 | 34)));
            title = args.getString(decodeString((byte) encodedKeys[13], (byte) (encodedKeys[13] - 5),
                    (byte) (encodedKeys[13] - 5 | 25)));
            // newInstance writes nothing under this key, so a fragment made by it reads null here
            // and takes the type switch in onViewCreated.
            searchQuery = args.getString(decodeString((byte) encodedKeys[13], (byte) (encodedKeys[13] - 5),
                    (byte) (encodedKeys[13] - 5 | 44)));
        }
        // themeProvider is dereferenced without a check, so the host must implement
        // MarketplaceHost; onAttach runs before onCreate, so it is already set when it does.
        repository = new MarketplaceHttpClient(J8Client.getInstance(), DeviceInfo.getInstance(getContext()),
                themeProvider.getAssetType(), themeProvider.getFilterTypes());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.jet_8_more_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.jet_8_recycle_view);
        progressBar = (ProgressBar) view.findViewById(R.id.jet_8_progress_bar);
        placeholderText = (TextView) view.findViewById(R.id.jet_8_text_placeholder);
        WrappingGridLayoutManager layoutManager = new WrappingGridLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Hides the title and view-more views; the title is shown in the toolbar instead.
        view.findViewById(R.id.j8_asset_title_text_view).setVisibility(View.GONE);
        view.findViewById(R.id.j8_view_more_text_view).setVisibility(View.GONE);
        toolbar = (Toolbar) view.findViewById(R.id.jet_8_toolbar);
        toolbar.setTitle(title);
        // Coloring is skipped for a host that is not a MarketplaceHost: the accent color goes to
        // the toolbar background and the progress tint, the tint color to the title text.
        if (themeProvider != null) {
            int i = scratchIndex + 85;
            scratchCounter = i % 128;
            toolbar.setBackgroundColor(themeProvider.getAccentColor());
            toolbar.setTitleTextColor(themeProvider.getTintColor());
            // The indeterminate drawable can be null, so tinting it is guarded.
            if (progressBar.getIndeterminateDrawable() != null) {
                if (i % 2 == 0) {
                    i = scratchCounter + 91;
                    scratchIndex = i % 128;
                }
                DrawableCompat.setTint(progressBar.getIndeterminateDrawable(), themeProvider.getAccentColor());
            }
        }

        ShowProgressRunnable showProgressRunnable = new ShowProgressRunnable(this);
        ShowPlaceholderRunnable showPlaceholderRunnable = new ShowPlaceholderRunnable(this);

        // A non-null searchQuery takes precedence over type, and both its first page and later
        // pages query by name.
        if (searchQuery != null) {
            AsyncChain.of(this)
                    .before(showProgressRunnable)
                    .background(new LoadSearchCallable(this))
                    .after(showPlaceholderRunnable)
                    .onResult(new SearchListCallback(this))
                    .execute(AsyncTask.THREAD_POOL_EXECUTOR);
        } else switch (type) {
            // Most types pair a first-page callable with a callback whose PageSource repeats that
            // request for later pages; type 303, for example, runs getAsset(categoryId,
            // 1).getMedia() and then fetches page n the same way.
            case 301:
                AsyncChain.of(this)
                        .before(showProgressRunnable)
                        .background(new LoadSearchResultsCallable(this))
                        .after(showPlaceholderRunnable)
                        .onResult(new SearchResultsCallback(this))
                        .execute(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            case 302:
                AsyncChain.of(this)
                        .before(showProgressRunnable)
                        .background(new LoadDetailsCallable(this))
                        .after(showPlaceholderRunnable)
                        .onResult(new ConfigListCallback(this))
                        .execute(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            case 303:
                AsyncChain.of(this)
                        .before(showProgressRunnable)
                        .background(new LoadFilteredCallable(this))
                        .after(showPlaceholderRunnable)
                        .onResult(new FilteredListCallback(this))
                        .execute(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            case 304:
                AsyncChain.of(this)
                        .before(showProgressRunnable)
                        .background(new LoadPrimaryCallable(this))
                        .after(showPlaceholderRunnable)
                        .onResult(new ItemListCallback(this))
                        .execute(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            case 305:
                AsyncChain.of(this)
                        .before(showProgressRunnable)
                        .background(new LoadSecondaryCallable(this))
                        .after(showPlaceholderRunnable)
                        .onResult(new SecondaryListCallback(this))
                        .execute(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            case 306:
                AsyncChain.of(this)
                        .before(showProgressRunnable)
                        .background(new LoadSubItemsCallable(this))
                        .after(showPlaceholderRunnable)
                        .onResult(new SubItemListCallback(this))
                        .execute(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            case 307:
                AsyncChain.of(this)
                        .before(showProgressRunnable)
                        .background(new LoadItemsCallable(this))
                        .after(showPlaceholderRunnable)
                        .onResult(new DetailsListCallback(this))
                        .execute(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            // Any other type, including 0 from missing arguments, starts no load, so the views
            // keep their layout-defined visibility.
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is handed to the host on every resume, and only to a ToolbarCallback host.
        if (toolbarHost != null) {
            int i = scratchCounter + 119;
            scratchIndex = i % 128;
            toolbarHost.configureToolbar(toolbar, 0);
        }
    }

    /**
     * Read by decodeString, and also the source of some of the offset arguments in newInstance and
     * onCreate, so editing any entry changes the stored keys.
     */
    private static final byte[] encodedKeys = {21, -77, -1, 73, 17, -6, -4, -19, -4, 16,
            2, -18, 11, 5, 17, -6, -4, -19, -4, 19, 3, -11, -13, 17, -6, -4, -19, -4, 19, -13, 9,
            -10, -9, 17, -6, -4, -19, -4, 8, -7, -1, 7, 4, -13, -5, 1, -6, 11, 17, -6, -4, -19, -4,
            15, -10, 5, 3, -7
    };
}
