/*
 * Hosts the search screen. It registers a LocalBroadcastManager receiver for an action name
 * rebuilt from a byte table, and keeps a client for marketplace requests. Its views, adapter and
 * result list are package-level, where SearchReceiver, built with this fragment, can read them.
 * Registration in onCreate is paired with unregistration in onDestroy. Colours from
 * MarketplaceHost are applied after the activity's colours, and the toolbar goes to
 * ToolbarCallback on every resume.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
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

import java.util.ArrayList;

/**
 * Search screen of the marketplace; it listens for local search broadcasts and shows results, a
 * spinner or a placeholder.
 */
public final class SearchFragment extends BaseListenerFragment {

    private static int sSwitchSeed = 0;
    private static int sSwitchState = 1;
    RecyclerView recyclerView;
    MarketplaceHost listener;
    ProgressBar progressBar;
    TextView placeholderText;
    AssetAdapter adapter;
    private Toolbar toolbar;
    /**
     * Created with this fragment so it can reach the views; registered in onCreate and
     * unregistered in onDestroy, which keeps the two calls paired.
     */
    private SearchReceiver searchReceiver = new SearchReceiver(this);
    private ToolbarCallback host;
    /**
     * Built in onCreate from the MarketplaceHost's asset type and filter types.
     */
    MarketplaceHttpClient api;
    private WrappingGridLayoutManager layoutManager;
    /**
     * Cleared by the receiver when a new query arrives or the query is empty.
     */
    final ArrayList<AssetJsonObject> results = new ArrayList<>();
    private static final byte[] ENCODED_KEY = {43, -87, 99, -76, 0, -15, 13, -4, 3, 17, -18, 16, 6, -15, 17, -3};

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeString(short length, short offset, short start) {
        // Buffer length shrinks by two per unit of length, so length must stay at six or below for
        // a non-empty buffer.
        byte[] buf = new byte[13 - length * 2];
        // Each character after the first is the previous one minus ENCODED_KEY[index] plus 2, with
        // index starting at offset * 3 + 4.
        int last = buf.length - 1;
        // start shifts only the first character, by 3 per unit.
        int value = 97 - start * 3;
        int index = offset * 3 + 4;
        int pos = 0;
        while (true) {
            buf[pos] = (byte) value;
            if (pos == last) {
                return new String(buf, 0);
            }
            // These static counters are written but never change the decoded output.
            sSwitchState = (sSwitchSeed + 27) % 128;
            value = value - ENCODED_KEY[index] + 2;
            index++;
            pos++;
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // Both host interfaces are optional; each is stored only when the context implements it,
        // so either field can stay null.
        if (context instanceof ToolbarCallback) {
            host = (ToolbarCallback) context;
            sSwitchSeed = (sSwitchState + 61) % 128;
        }
        if (context instanceof MarketplaceHost) {
            listener = (MarketplaceHost) context;
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dereferences listener without a check, so the hosting context must implement
        // MarketplaceHost before onCreate runs.
        api = new MarketplaceHttpClient(J8Client.getInstance(), DeviceInfo.getInstance(getContext()),
                listener.getAssetType(), listener.getFilterTypes());
        // All three arguments are ENCODED_KEY[4], which is 0. The action name is therefore 13
        // characters, built from ENCODED_KEY[4] through ENCODED_KEY[15], the table's last entry.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                searchReceiver,
                new IntentFilter(decodeString(ENCODED_KEY[4], (short) ENCODED_KEY[4], (short) ENCODED_KEY[4]).intern())
        );
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jet_8_search_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must use the same receiver instance that was registered, or the unregister call has no
        // effect.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(searchReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is configured only when a data source host was attached.
        if (!(null != host)) {
        } else {
            // onViewCreated has assigned toolbar before onResume runs, so the callback receives
            // the inflated toolbar.
            host.configureToolbar(toolbar);
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedState) {
        super.onViewCreated(view, savedState);
        // The generic findViewById infers the target type, so no cast is written for these views.
        toolbar = view.findViewById(R.id.jet_8_toolbar_layout);
        // Casts the activity directly, so this fragment must be hosted by J8MarketPlaceActivity;
        // the listener values below then override these colours.
        toolbar.setBackgroundColor(((J8MarketPlaceActivity)getActivity()).getAccentColor());
        toolbar.setTitleTextColor(((J8MarketPlaceActivity)getActivity()).getTintColor());
        toolbar.setTitle(getString(R.string.jet_8_title_search));
        layoutManager = new WrappingGridLayoutManager(getContext());
        recyclerView = view.findViewById(R.id.jet_8_recycle_view);
        progressBar = view.findViewById(R.id.jet_8_progress_bar);
        placeholderText = view.findViewById(R.id.jet_8_text_placeholder);
        // Results use a grid with the small padding as item spacing.
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.jet_8_padding_offet_small)));
        recyclerView.setLayoutManager(layoutManager);
        if (!(null == listener)) {
            sSwitchState = (sSwitchSeed + 89) % 128;
            toolbar.setBackgroundColor(listener.getAccentColor());
            toolbar.setTitleTextColor(listener.getTintColor());
            // Tinting is skipped when the progress bar has no indeterminate drawable.
            if (progressBar.getIndeterminateDrawable() != null) {
                if (sSwitchState % 2 != 0) {
                    sSwitchSeed = (sSwitchState + 101) % 128;
                }
                // The spinner tint matches the toolbar background, since both come from
                // listener.getAccentColor.
                DrawableCompat.setTint(progressBar.getIndeterminateDrawable(), listener.getAccentColor());
            }
        }
    }
}
