/*
 * A titled, horizontally scrolling marketplace section with a view-more link. bind picks the item
 * list by section type (202 tag list, 205 special section, otherwise the asset list), wraps it in
 * an AssetAdapter whose factory creates AssetItemView cells and binds each one with the shared
 * logo, then swaps that adapter into the RecyclerView. The title combines the upper-cased section
 * title with the item count. Tapping view-more opens a MoreFragment in J8MarketPlaceActivity, with
 * a code chosen by the same section type.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbedor.sdk.R;

import java.util.HashMap;

final class FeaturedSectionView extends RelativeLayout implements View.OnClickListener {
    // Source bytes for the encoded strings read through decode().
    private static final byte[] ENCODED = {12, -112, 19, -4, 80, -81, 10, -1, 65, -57};
    // Counters advanced by the obfuscated control flow.
    private static int flowResult = 1;
    private static int flowCounter = 0;
    /**
     * Keyed by section id; on a hit bind reuses the stored adapter instead of building a new one.
     */
    private final HashMap<Integer, AssetAdapter> adapterMap;
    private Uri logo;
    private RecyclerView recyclerView;
    private WrappingLinearLayoutManager layoutManager;
    private AssetSection section;
    private TextView viewMoreTextView;
    private TextView titleTextView;
    /**
     * Pixel size of jet_8_padding_offet_large, read once in the constructor.
     */
    private int largePadding;

    /**
     * Inflates the featured-section layout into this view, sets up a horizontal RecyclerView with
     * small-padding spacing between items, and makes this view the view-more click listener.
     */
    public FeaturedSectionView(Context context) {
        super(context);
        this.adapterMap = new HashMap();
        View root = LayoutInflater.from(this.getContext()).inflate(R.layout.jet_8_asset_manager_section_featured_item, this, true);
        this.largePadding = root.getContext().getResources().getDimensionPixelSize(R.dimen.jet_8_padding_offet_large);
        this.recyclerView = (RecyclerView) root.findViewById(R.id.jet_8_recycle_view);
        this.layoutManager = new WrappingLinearLayoutManager(root.getContext());
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so items scroll sideways.
        this.layoutManager.setOrientation(0);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.titleTextView = (TextView) root.findViewById(R.id.j8_asset_title_text_view);
        this.viewMoreTextView = (TextView) root.findViewById(R.id.j8_view_more_text_view);
        RecyclerView.ItemDecoration itemDecoration = new SpacingDecoration(root.getContext().getResources().getDimensionPixelSize(R.dimen.jet_8_padding_offet_small));
        this.recyclerView.addItemDecoration(itemDecoration);
        this.viewMoreTextView.setOnClickListener(this);
    }

    // Rebuilds an encoded string from ENCODED.
    private static String decode(short indexSeed, short valueSeed, short lengthSeed) {
        int length = 7 - lengthSeed * 3;
        byte[] data = ENCODED;
        byte[] chars = new byte[length];
        int position = 4 - indexSeed * 2;
        int value = valueSeed * 3 + 37;
        int index = 0;
        while (true) {
            chars[index] = (byte) value;
            // Pre-increment stops the loop right after the last byte is written, so exactly length
            // bytes are filled and length - 1 table entries are read.
            if (++index == length) {
                return new String(chars, 0);
            }
            value = value + data[position] - 2;
            position++;
        }
    }

    @Override
    public final void onClick(View view) {
        // With no bound section the click is ignored.
        int located = this.section != null ? 27 : 40;
        switch (located) {
            case 27:
                int next = flowCounter + 125;
                flowResult = next % 128;
                J8MarketPlaceActivity activity = view.getContext() instanceof J8MarketPlaceActivity ? (J8MarketPlaceActivity) view.getContext() : null;
                if (activity != null) {
                    // Type 202 maps to 302, type 205 maps to 306, and any other type, including
                    // unknown ones, maps to 301.
                    switch (this.section.getSectionType()) {
                        case 202:
                            activity.showFragment(MoreFragment.newInstance(this.logo, this.section.getId(), this.section.getTitle(), 302));
                            break;
                        case 205:
                            activity.showFragment(MoreFragment.newInstance(this.logo, this.section.getId(), this.section.getTitle(), 306));
                            break;
                        default:
                            activity.showFragment(MoreFragment.newInstance(this.logo, this.section.getId(), this.section.getTitle(), 301));
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * logo is final because the anonymous view factories capture it and apply it to every cell
     * they bind.
     */
    final void bind(AssetSection section, final Uri logo) {
        this.section = section;
        this.logo = logo;
        // A cached adapter skips the whole build below and leaves count at 0, so the title then
        // shows 0 whatever the list size.
        AssetAdapter adapter = this.adapterMap.get(section.getId());
        int count;
        if (adapter == null) {
            int next = flowCounter + 19;
            flowResult = next % 128;
            switch (section.getSectionType()) {
                case 202:
                    count = section.getTagList().getItems().size();
                    // bindView casts each element to AssetJson, so the tag list must hold only
                    // that type or a ClassCastException follows during binding.
                    adapter = new AssetAdapter<>(section.getTagList().getItems(), new AssetAdapter.ViewFactory() {
                        @Override
                        public final RelativeLayout createView(ViewGroup parent) {
                            return new AssetItemView(parent.getContext());
                        }

                        @Override
                        public final void bindView(View view, Object item) {
                            ((AssetItemView) view).bind((AssetJson) item, logo);
                        }
                    });
                    break;
                case 205:
                    count = section.getSpecialSection().getItems().size();
                    adapter = new AssetAdapter<>(section.getSpecialSection().getItems(), new AssetAdapter.ViewFactory() {
                        @Override
                        public final RelativeLayout createView(ViewGroup parent) {
                            return new AssetItemView(parent.getContext());
                        }

                        @Override
                        public final void bindView(View view, Object item) {
                            ((AssetItemView) view).bind((AssetInfo) item, logo);
                        }
                    });
                    int after = flowResult + 7;
                    flowCounter = after % 128;
                    break;
                default:
                    count = section.getAssetList().getItems().size();
                    adapter = new AssetAdapter<>(section.getAssetList().getItems(), new AssetAdapter.ViewFactory() {
                        @Override
                        public final RelativeLayout createView(ViewGroup parent) {
                            return new AssetItemView(parent.getContext());
                        }

                        @Override
                        public final void bindView(View view, Object item) {
                            ((AssetItemView) view).bind((AssetItem) item, logo);
                        }
                    });
                    break;
            }
        } else {
            count = 0;
        }
        // Passing true removes and recycles the views of the previous adapter instead of reusing
        // them for the new one.
        recyclerView.swapAdapter(adapter, true);
        byte seed = (byte) (ENCODED[7] + 1);
        // All three decode arguments come from ENCODED[7] + 1; the resulting pattern takes the
        // upper-cased title and the count, and both the upper-casing and the formatting use the
        // default locale.
        titleTextView.setText(String.format(decode(seed, seed, seed).intern(), section.getTitle().toUpperCase(), Integer.valueOf(count)));
    }
}
