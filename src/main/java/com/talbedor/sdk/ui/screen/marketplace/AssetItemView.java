/*
 * A RelativeLayout cell that shows one AssetItem and, when tapped, opens a preview or a
 * MoreFragment in the hosting J8MarketPlaceActivity. bind stores the item and logo that onClick
 * later reads, so clicks do nothing until bind has run. bind chooses among three layouts by the
 * item's runtime type: logo plus frame images for AssetJsonObject, the same two images without the
 * logo load for AssetInfo, and a rounded image for everything else, with a count caption only for
 * AssetJson. The static seeds and counters are shared by every instance.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbedor.sdk.R;

final class AssetItemView extends RelativeLayout implements View.OnClickListener {
    // Source bytes for the encoded strings read through decode().
    private static final byte[] ENCODED = {20, -69, 124, -28, -65, 66, -18, -8, 4, -8, 4, -8};
    // Source bytes for the color decoded once a logo has loaded.
    private static final byte[] COLOR_ENCODED = {49, 53, 90, -50, 11, 1, -11, 1, -11, 1};
    /**
     * Only its low two bits are used, in bind, to seed decode when no logo is given; 237 & 3 gives
     * 1, so decode(1, 1, 0) builds 7 bytes from ENCODED entries 6 to 11, ending exactly at the
     * last entry.
     */
    private static int decodeSeed = 237;
    // Counters advanced by the obfuscated control flow.
    private static int flowCounter = 0;
    private static int flowResult = 1;
    private static int colorFlowCounter = 0;
    private static int colorFlowResult = 1;
    /**
     * Null until bind runs; onClick checks this before doing anything.
     */
    private AssetItem item;
    /**
     * May be null; bind then applies a fixed background color instead of loading it, and onClick
     * passes it on to MoreFragment unchanged.
     */
    private Uri logo;
    private TextView titleTextView;
    /**
     * Holds the logo, or a color background while or instead of loading it.
     */
    private ImageView square_image_view;
    private ImageView image_view;
    private TextView description_text_view;
    /**
     * Used for every item that is neither AssetJsonObject nor AssetInfo.
     */
    private J8RoundedImageView rect_image_view;

    /**
     * The layout is inflated with attachToRoot true, so rootView is this view itself, and it must
     * contain all five ids with these exact view types or the casts fail.
     */
    public AssetItemView(Context context) {
        super(context);
        View rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.jet_8_asset_manager_item, this, true);
        this.square_image_view = (ImageView) rootView.findViewById(R.id.jet_8_photo_square_image_view);
        this.image_view = (ImageView) rootView.findViewById(R.id.jet_8_frame_square_image_view);
        this.rect_image_view = (J8RoundedImageView) rootView.findViewById(R.id.jet_8_photo_rect_image_view);
        this.titleTextView = (TextView) rootView.findViewById(R.id.jet_8_title_text_view);
        this.description_text_view = (TextView) rootView.findViewById(R.id.jet_8_description_text_view);
    }

    // Rebuilds an encoded string from ENCODED.
    private static String decode(short indexSeed, int lengthSeed, byte valueSeed) {
        byte[] data = ENCODED;
        int length = lengthSeed * 4 + 3;
        byte[] chars = new byte[length];
        int last = length - 1;
        int position = indexSeed * 2 + 4;
        int value = valueSeed * 2 + 35;
        int index = 0;
        while (true) {
            // Each value is truncated to a byte, so it wraps modulo 256; the String constructor
            // used below widens each byte to a char with a zero high byte.
            chars[index] = (byte) value;
            if (index == last) {
                return new String(chars, 0);
            }
            index++;
            value = value - data[position] - 2;
            position++;
            int next = flowCounter + 41;
            flowResult = next % 128;
        }
    }

    @Override
    public final void onClick(View view) {
        // Without a bound item the switch falls to default and the click is ignored.
        int located = this.item != null ? 29 : 6;
        switch (located) {
            case 29:
                // Only a J8MarketPlaceActivity context is acted on; any other host leaves the
                // click unhandled.
                final J8MarketPlaceActivity activity = view.getContext() instanceof J8MarketPlaceActivity ? (J8MarketPlaceActivity) view.getContext() : null;
                if (activity != null) {
                    // AssetJsonObject is tested first and opens a preview anchored on the clicked
                    // view; the other four types each open a MoreFragment with their own code
                    // (304, 305, 307, 303), and an item of any other type does nothing.
                    if (this.item instanceof AssetJsonObject) {
                        activity.showPreview((AssetJsonObject) this.item, view);
                    } else if (this.item instanceof AssetRecord) {
                        activity.showFragment(MoreFragment.newInstance(this.logo, this.item.getId(), this.item.getTitle(), 304));
                    } else if (this.item instanceof JsonAssetItem) {
                        activity.showFragment(MoreFragment.newInstance(this.logo, this.item.getId(), this.item.getTitle(), 305));
                    } else if (this.item instanceof AssetInfo) {
                        activity.showFragment(MoreFragment.newInstance(this.logo, this.item.getId(), this.item.getTitle(), 307));
                    } else if (this.item instanceof AssetJson) {
                        activity.showFragment(MoreFragment.newInstance(this.logo, this.item.getId(), this.item.getTitle(), 303));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Must be given a non-null item, since getTitle is called on it at once; the item and logo
     * stored here are what onClick uses later.
     */
    public final void bind(AssetItem item, Uri logo) {
        this.item = item;
        this.logo = logo;
        this.titleTextView.setText(item.getTitle());

        // 62 is picked only for AssetJsonObject; every other type goes to default, where AssetInfo
        // is split off before the generic rounded-image case.
        switch (!(item instanceof AssetJsonObject) ? 79 : 62) {
            case 62:
                this.square_image_view.setVisibility(View.VISIBLE);
                this.image_view.setVisibility(View.VISIBLE);
                this.rect_image_view.setVisibility(View.GONE);
                this.description_text_view.setVisibility(View.GONE);
                // The logo loads asynchronously; the color is applied in the callback, so it only
                // appears once the load reports success.
                if (logo != null) {
                    ImageLoader.loadUriImage(this.square_image_view.getContext(), logo, this.square_image_view, new ImageLoader.LoadCallback() {
                        @Override
                        public final void onLoaded() {
                            ImageView target = square_image_view;
                            // The seed is taken from COLOR_ENCODED itself, so the string's length,
                            // first byte and start position are all fixed by that entry.
                            byte seed = (byte) (COLOR_ENCODED[5] - 1);
                            byte[] data = COLOR_ENCODED;
                            int length = 7 - seed * 4;
                            byte[] chars = new byte[length];
                            int last = length - 1;
                            int position = 4 - seed * 2;
                            int value = seed * 4 + 35;
                            int index = 0;
                            while (true) {
                                chars[index] = (byte) value;
                                if (index == last) {
                                    break;
                                }
                                index++;
                                byte step = data[position];
                                int next = colorFlowCounter + 91;
                                colorFlowResult = next % 128;
                                position++;
                                // Unlike decode, each step adds the table entry plus 5 rather than
                                // subtracting it.
                                value = value + step + 5;
                                int after = colorFlowResult + 57;
                                colorFlowCounter = after % 128;
                            }
                            // Color.parseColor throws IllegalArgumentException for text it cannot
                            // parse, and that would surface inside the loader's callback.
                            target.setBackgroundColor(Color.parseColor(new String(chars, 0).intern()));
                        }
                    });
                } else {
                    // With no logo the fallback color is set right away, so the square view is
                    // never left to wait on a load.
                    byte seed = (byte) (decodeSeed & 3);
                    this.square_image_view.setBackgroundColor(Color.parseColor(decode(seed, seed, (byte) (seed - 1)).intern()));
                    int next = flowCounter + 123;
                    flowResult = next % 128;
                }
                // The frame image loads from the item's URL whether or not a logo was given, and
                // both visible image views send clicks to onClick.
                ImageLoader.loadImage(this.image_view.getContext(), item.getImageUrl(), this.image_view);
                this.square_image_view.setOnClickListener(this);
                this.image_view.setOnClickListener(this);
                break;
            default:
                int step = flowCounter + 91;
                flowResult = step % 128;
                // AssetInfo uses the same two-image layout as AssetJsonObject but loads no logo
                // and sets no background color.
                if (item instanceof AssetInfo) {
                    if (step % 2 != 0) {
                        int after = flowResult + 5;
                        flowCounter = after % 128;
                    }
                    this.square_image_view.setVisibility(View.VISIBLE);
                    this.image_view.setVisibility(View.VISIBLE);
                    this.rect_image_view.setVisibility(View.GONE);
                    this.description_text_view.setVisibility(View.GONE);
                    ImageLoader.loadImage(this.image_view.getContext(), item.getImageUrl(), this.image_view);
                    this.square_image_view.setOnClickListener(this);
                    this.image_view.setOnClickListener(this);
                    break;
                }
                // For all remaining types only the rounded image is shown and only it receives
                // clicks.
                this.square_image_view.setVisibility(View.GONE);
                this.image_view.setVisibility(View.GONE);
                this.rect_image_view.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(this.rect_image_view.getContext(), item.getImageUrl(), this.rect_image_view);
                if (item instanceof AssetJson) {
                    // The format pattern is the decoded prefix followed by the jet_8_title_assets
                    // string, and getCount fills its placeholder, using the default locale.
                    this.description_text_view.setText(String.format(decode((short) 0, 0, (byte) 1).intern() + this.getContext().getString(R.string.jet_8_title_assets), ((AssetJson) item).getCount()));
                    this.description_text_view.setVisibility(View.VISIBLE);
                }
                this.rect_image_view.setOnClickListener(this);
                break;
        }
    }
}
