package com.talbedor.sdk.ui.screen.marketplace;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.ColorInt;

import java.io.File;

/**
 * Main builder class for launching the marketplace for Media and Stock assets.
 * <p>
 * Start with {@link #with(Activity, int)} and launch with {@link Builder#startForResult(int)}.
 */
public final class J8Marketplace {
    public static final String EXTRA_ASSET_DATA = "extra_asset_data";
    private final Activity activity;
    private final Uri baseUri;
    @J8MarketplaceFilterType.Type
    private final int[] filterTypes;

    @J8MarketplaceAssetType.Type
    private final int assetType;
    @ColorInt
    private final int primaryColor;
    @ColorInt
    private final int secondaryColor;

    private final boolean fullscreen;
    private final int requestCode;

    private J8Marketplace(Activity activity, Uri baseUri, @J8MarketplaceAssetType.Type int assetType,
                          @J8MarketplaceFilterType.Type int[] filterTypes, @ColorInt int primaryColor,
                          @ColorInt int secondaryColor, boolean fullscreen, int requestCode) {
        this.activity = activity;
        this.baseUri = baseUri;
        this.assetType = assetType;
        this.filterTypes = filterTypes;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.fullscreen = fullscreen;
        this.requestCode = requestCode;
    }

    /**
     * Create a builder for launching the marketplace.
     *
     * @param activity  host activity to launch the activity from
     * @param assetType the category of which assets to filter and work on
     * @return a builder to add extra filtering and customizing
     */
    public static Builder with(Activity activity, @J8MarketplaceAssetType.Type int assetType) {
        return new Builder(activity, assetType);
    }

    /**
     * Includes all customization methods for launching the {@link J8Marketplace}.
     */
    public static final class Builder {
        private static int encodeIndex = 0;
        private static int encodeState = 1;
        private static final byte[] encodedKey = new byte[]{71, -89, 113, 9, -16, 9, -4, -10, 15, -7, -10, 3, 3, 3, 3, 3};
        private static int encodeIterations = 233;
        private final Activity activity;
        @J8MarketplaceAssetType.Type
        private final int assetType;
        @J8MarketplaceFilterType.Type
        private int[] filterTypes = new int[0];
        private Uri baseUri = null;

        @ColorInt
        private int primaryColor = Color.parseColor(decode((byte) (encodeIterations & 7), (byte) ((encodeIterations & 7) - 1), (byte) ((encodeIterations & 7) - 1)).intern());
        @ColorInt
        private int secondaryColor = Color.parseColor(decode((byte) 0, (byte) 0, (byte) 0).intern());
        private boolean fullscreen = false;

        private Builder(Activity activity, int assetType) {
            this.activity = activity;
            this.assetType = assetType;

            TypedArray a = null;
            try {
                // Fullscreen defaults on when the host theme asks for either a fullscreen window
                // or no title; any failure reading the theme leaves it off.
                a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowFullscreen, android.R.attr.windowNoTitle});
                fullscreen = a.getBoolean(0, false) || a.getBoolean(1, false);
            } catch (Exception e) {
                fullscreen = false;
            } finally {
                // The TypedArray is recycled whether or not reading succeeded.
                if (a != null) {
                    a.recycle();
                }
            }
        }

        // Rebuilds a string from the encoded table, one character per step.
        private static String decode(byte indexSeed, int lengthSeed, byte valueSeed) {
            // The loop reads length - 1 bytes starting at index 10 - indexSeed * 6, so that span
            // must stay inside the 16-byte table.
            int length = lengthSeed * 4 + 7;
            byte[] table = encodedKey;
            byte[] result = new byte[length];
            int index = 10 - indexSeed * 6;
            int value = 35 - valueSeed * 4;
            int position = 0;
            while (true) {
                result[position++] = (byte) value;
                if (position == length) {
                    return new String(result, 0);
                }
                byte delta = table[index];
                encodeState = (encodeIndex + 57) % 128;
                index++;
                value = value - delta + 3;
                encodeIndex = (encodeState + 119) % 128;
            }
        }

        /**
         * Set a {@link Uri} path for the base asset from either storage or the web.
         *
         * @param imageUri file to render for and background asset
         * @return the builder for chaining filters
         */
        public Builder baseImage(Uri imageUri) {
            // The condition here tests filterTypes, not imageUri, so a null Uri is stored as
            // given.
            switch (filterTypes != null ? 1 : 0) {
                case 0:
                    break;
                default:
                    this.baseUri = imageUri;
                    break;
            }
            return this;
        }

        /**
         * Set a path for the base asset from either storage or the web.
         *
         * @param imagePath path to the image
         * @return the builder for chaining filters
         */
        public Builder baseImage(String imagePath) {
            // A null path is ignored and leaves any earlier base asset in place.
            switch (imagePath != null ? 1 : 0) {
                case 0:
                    break;
                default:
                    this.baseUri = Uri.parse(imagePath);
                    break;
            }
            return this;
        }

        /**
         * Set a {@link File} for the base asset from storage.
         *
         * @param imageFile file to render for and background asset
         * @return the builder for chaining filters
         */
        public Builder baseImage(File imageFile) {
            // Both branches store the same Uri; only the static counters change with the branch.
            switch (filterTypes != null ? 1 : 0) {
                case 0:
                    break;
                default:
                    int state = encodeState + 73;
                    encodeIndex = state % 128;
                    switch (state % 2 == 0 ? 1 : 0){
                        case 1:
                            this.baseUri = Uri.fromFile(imageFile);
                            break;
                        default:
                            this.baseUri = Uri.fromFile(imageFile);
                            break;
                    }
                    break;
            }
            return this;
        }

        /**
         * Set a {@link Uri} path for the base asset from either storage or the web.
         *
         * @param videoUri file to render for and background asset
         * @return the builder for chaining filters
         */
        public Builder baseVideo(Uri videoUri) {
            switch (filterTypes != null ? 61 : 60){
                case 60:
                    break;
                default:
                    this.baseUri = videoUri;
                    int state = encodeState + 55;
                    encodeIndex = state % 128;
                    switch (state % 2 != 0 ? 0 : 1){
                        case 1:
                            break;
                        default:
                            break;
                    }
                    break;
            }
            return this;
        }

        /**
         * Set a {@link String} path for the base asset from either storage or the web.
         *
         * @param videoUri file to render for and background asset
         * @return the builder for chaining filters
         */
        public Builder baseVideo(String videoUri) {
            // A null string is ignored and leaves any earlier base asset in place.
            switch (videoUri != null ? 1 : 0) {
                case 0:
                    break;
                default:
                    this.baseUri = Uri.parse(videoUri);
                    int state = encodeState + 53;
                    encodeIndex = state % 128;
                    switch (state % 2 == 0 ? 1 : 0) {
                        case 1:
                            break;
                        default:
                            break;
                    }
                    break;
            }
            return this;
        }

        /**
         * Set a {@link File} for the base asset from storage.
         *
         * @param videoFile file to render for and background asset
         * @return the builder for chaining filters
         */
        public Builder baseVideo(File videoFile) {
            switch (filterTypes != null ? 3 : 15) {
                case 15:
                    break;
                default:
                    int state = encodeIndex + 95;
                    encodeState = state % 128;
                    switch (state % 2 == 0 ? 0 : 1) {
                        case 1:
                            this.baseUri = Uri.fromFile(videoFile);
                            break;
                        default:
                            this.baseUri = Uri.fromFile(videoFile);
                            break;
                    }
                    break;
            }
            return this;
        }

        /**
         * Filter and sort the resulting assets.
         *
         * @param types   filter type and value pairs
         * @return the builder for chaining filters
         */
        public Builder filterBy(@J8MarketplaceFilterType.Type int... types) {
            switch (types != null ? 0 : 1){
                case 1:
                    break;
                default:
                    filterTypes = types;
                    break;
            }

            return this;
        }

        /**
         * Set whether the marketplace launches in fullscreen mode.
         *
         * @param fullscreen if {@code true} full-screen mode is used
         * @return the builder for chaining filters
         */
        public Builder fullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            return this;
        }

        /**
         * Change the primary color.
         */
        public Builder primaryColor(@ColorInt int color) {
            this.primaryColor = color;
            return this;
        }

        /**
         * Change the primary color; invalid color strings are ignored.
         */
        public Builder primaryColor(String color) {
            try {
                this.primaryColor = Color.parseColor(color);
                return this;
            } catch (IllegalArgumentException e) {
                return this;
            }
        }

        /**
         * Change the secondary color.
         *
         * @return the builder for chaining filters
         */
        public Builder secondaryColor(@ColorInt int color) {
            this.secondaryColor = color;
            return this;
        }

        /**
         * Change the secondary color; invalid color strings are ignored.
         *
         * @return the builder for chaining filters
         */
        public Builder secondaryColor(String color) {
            try {
                this.secondaryColor = Color.parseColor(color);
                int state = encodeState + 109;
                encodeIndex = state % 128;
                switch (state % 2 != 0 ? 0 : 1){
                    case 1:
                        break;
                    default:
                        break;
                }
                return this;
            } catch (IllegalArgumentException e) {
                return this;
            }
        }

        /**
         * Launch the marketplace activity for a result.
         *
         * @param requestCode request code used when launching from the {@link Activity} given to the builder
         */
        public void startForResult(int requestCode) {
            final J8Marketplace config = new J8Marketplace(activity, baseUri, assetType, filterTypes,
                    primaryColor, secondaryColor, fullscreen, requestCode);

            J8MarketPlaceActivity.launch(config.activity, config.assetType, config.filterTypes, config.baseUri,
                    config.primaryColor, config.secondaryColor, config.fullscreen, config.requestCode);
        }
    }
}
