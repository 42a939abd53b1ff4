/*
 * Hosts the asset manager screen: a toolbar, a tab strip and a view pager whose pages come from
 * AssetPagerAdapter. The activity may implement ToolbarCallback, MarketplaceHost or both.
 * MarketplaceHost colours the tabs and toolbar and names the asset type in the title.
 * ToolbarCallback is given the toolbar and menu on each resume.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talbedor.sdk.R;

/**
 * Container fragment holding {@link Fragment} that shows the asset manager.
 */
public final class AssetManagerFragment extends Fragment {

    private ToolbarCallback listener;
    private MarketplaceHost sectionListener;
    private J8MarketplaceViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;


    /**
     * Factory method - show the asset manager.
     * @return the fragment.
     */
    public static AssetManagerFragment newInstance() {
        // An empty Bundle is set so getArguments never returns null for this fragment.
        AssetManagerFragment fragment = new AssetManagerFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both host interfaces are optional and checked on their own, so either listener may stay
        // null.
        if (context instanceof ToolbarCallback) {
            this.listener = (ToolbarCallback) context;
        }

        if (context instanceof MarketplaceHost) {
            this.sectionListener = (MarketplaceHost) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jet_8_asset_manager_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The child fragment manager ties the page fragments to this fragment's lifecycle, not to
        // the activity's.
        AssetPagerAdapter adapter = new AssetPagerAdapter(getChildFragmentManager(), getContext());

        viewPager = (J8MarketplaceViewPager) view.findViewById(R.id.jet_8_view_pager);
        viewPager.setAdapter(adapter);

        tabLayout = (TabLayout) view.findViewById(R.id.jet_8_tab_layout);
        // setupWithViewPager builds one tab per adapter page and takes the labels from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        toolbar = (Toolbar) view.findViewById(R.id.jet_8_toolbar);

        if (sectionListener != null) {
            // The accent colour is the background of both the tab strip and the toolbar.
            int backgroundColor = sectionListener.getAccentColor();
            // The tab text, indicator and toolbar title colour all come from getTintColor.
            int textColor = sectionListener.getTintColor();

            tabLayout.setBackgroundColor(backgroundColor);
            tabLayout.setTabTextColors(textColor, textColor);
            tabLayout.setSelectedTabIndicatorColor(textColor);

            toolbar.setBackgroundColor(backgroundColor);
            toolbar.setTitleTextColor(textColor);

            // The title is the localized asset type name in upper case, resolved with the activity
            // context.
            toolbar.setTitle(
                J8MarketplaceAssetType.getTypeName(getActivity(), sectionListener.getAssetType())
                    .toUpperCase()
            );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            // Runs on every resume rather than once, so the host configures this toolbar again
            // whenever the screen returns to the front.
            listener.configureToolbar(toolbar, R.menu.jet_8_asset_manager_menu);
        }
    }
}
