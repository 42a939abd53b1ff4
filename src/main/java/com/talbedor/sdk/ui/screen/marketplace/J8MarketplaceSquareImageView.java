/*
 * Draws a square tile of two stacked, center-cropped image views: one loaded from a Uri and given
 * a background color, and one loaded from a URL on top of it. Every constructor calls initViews,
 * so both children exist with default layout params before onMeasure resizes them to the measured
 * width. setImageUri either paints a fallback color when the Uri is null, or passes the Uri to
 * ImageLoader and sets a color from the callback. Both colors are parsed from text built by local
 * byte loops, and setImageUrl fills only the upper view.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Square marketplace image view
 */
public class J8MarketplaceSquareImageView extends FrameLayout {

    private static int branchSeed = 1;

    private static final byte[] encodedTable = new byte[]{21, -77, -1, 73, -11, -1, 11, -1, 11, -1};

    /**
     * Child at index 0, which is drawn first, so secondaryImage covers it.
     */
    private ImageView primaryImage;

    private ImageView secondaryImage;

    public J8MarketplaceSquareImageView(Context context) {
        super(context);
        initViews();
    }

    public J8MarketplaceSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public J8MarketplaceSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * addView without params gives each child FrameLayout's default params, which onMeasure relies
     * on being non-null when it calls getLayoutParams.
     */
    private void initViews() {
        primaryImage = new ImageView(getContext());
        secondaryImage = new ImageView(getContext());
        primaryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        secondaryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(primaryImage, 0);
        addView(secondaryImage, 1);
    }

    /**
     * Height always follows width: super.onMeasure runs first to produce the width, and then the
     * view reports width by width. The children were already measured with their old params, so
     * the pixel sizes written here take effect in the next measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int dimension = getMeasuredWidth();
        primaryImage.getLayoutParams().height = dimension;
        primaryImage.getLayoutParams().width = dimension;
        secondaryImage.getLayoutParams().height = dimension;
        secondaryImage.getLayoutParams().width = dimension;
        setMeasuredDimension(dimension, dimension);
    }

    public final void setImageUri(Uri uri) {
        if (uri == null) {
            // A null Uri only sets the background color. Color.parseColor throws
            // IllegalArgumentException if the built text is not a color format it accepts.
            primaryImage.setBackgroundColor(Color.parseColor(decodeString((byte) (encodedTable[2] + 1),
                    (byte) (encodedTable[2] + 1), (byte) (encodedTable[2] + 1))));
        } else {
            // The anonymous callback reaches primaryImage through self, so the callback holds a
            // reference to this view.
            J8MarketplaceSquareImageView self = this;

            ImageLoader.loadUriImage(primaryImage.getContext(), uri, primaryImage, new ImageLoader.LoadCallback() {
                private final byte[] loadedColorTable = new byte[]{83, 58, 88, -2, -11, -1, 11, -1, 11, -1};
                @Override
                public final void onLoaded() {
                    ImageView view = self.primaryImage;
                    // Rebuilds the color text with the same recurrence as decodeString, where each
                    // byte is the previous one minus a table entry plus 5. The difference is that
                    // it reads this callback's own table, and both the start value and the read
                    // index are offset by -4 * seed. The read index must stay inside
                    // loadedColorTable.
                    byte seed = (byte) (this.loadedColorTable[5] + 1);
                    byte[] table = this.loadedColorTable;
                    int size = seed * 4 + 7;
                    byte[] array = new byte[size];
                    int lastIndex = size - 1;
                    int value = 35 - seed * 4;
                    int counter = 4 - seed * 4;
                    int position = 0;
                    // decodes the background color string
                    while (true) {
                        array[position] = (byte) value;
                        // Returns right after setting the color, once the last of the seed * 4 + 7
                        // bytes has been written.
                        if (position == lastIndex) {
                            view.setBackgroundColor(Color.parseColor(new String(array, 0).intern()));
                            return;
                        }
                        position++;
                        int step = -table[counter];
                        counter++;
                        value = value + step + 5;
                    }
                }
            });
        }
    }

    /**
     * Decodes an obfuscated string from the encoded table.
     */
    private static String decodeString(short indexSeed, short startSeed, byte lengthSeed) {
        // Builds lengthSeed * 4 + 7 bytes, so a lengthSeed of 1 gives 11. The first byte is
        // startSeed * 2 + 35, and reading starts at table index indexSeed * 4 + 4.
        int size = lengthSeed * 4 + 7;
        byte[] array = new byte[size];
        byte[] table = encodedTable;
        int value = startSeed * 2 + 35;
        int counter = (byte) indexSeed * 4 + 4;
        int position = 0;
        outer:
        while (true) {
            int nextPosition = position + 1;
            array[position] = (byte) value;
            if (nextPosition == size) {
                break;
            }
            position = nextPosition;
            inner:
            while (true) {
                byte step = table[counter];
                int iterator = 0;
                int iterationPending;
                // For branchSeed 1, (1+27)%2 is 0, so iterator is 1 and case 1 advances counter,
                // subtracts the step and adds 5.
                if ((branchSeed + 27) % 2 == 0) {
                    iterator = 1;
                    iterationPending = 0;
                } else {
                    iterationPending = 1;
                }
                while (true) {
                    if (iterationPending != 0) {
                        iterator = 0;
                        iterationPending = 0;
                        continue;
                    }
                    switch (iterator) {
                        case 0:
                            counter++;
                            value = value - step + 5;
                            break;
                        case 1:
                            counter++;
                            value = value - step + 5;
                            break;
                        default:
                            iterationPending = 1;
                            continue;
                    }
                    int route = 0;
                    int routePending;
                    // (1+23)%2 is also 0, so routePending starts at 0. The loop then sets route to
                    // 0 with routePending 1, and case 0 continues the outer loop to write the next
                    // byte.
                    if ((branchSeed + 23) % 2 == 0) {
                        routePending = 0;
                    } else {
                        route = 1;
                        routePending = 1;
                    }
                    while (true) {
                        if (routePending != 0) {
                            switch (route) {
                                case 0:
                                    continue outer;
                                case 1: {
                                    int followingPosition = position + 1;
                                    array[position] = (byte) value;
                                    if (followingPosition != size) {
                                        position = followingPosition;
                                        continue inner;
                                    }
                                    break inner;
                                }
                                default:
                                    routePending = 0;
                                    continue;
                            }
                        }
                        route = 0;
                        routePending = 1;
                    }
                }
            }
            break;
        }
        return new String(array, 0).intern();
    }


    /**
     * Passes only secondaryImage to the loader; primaryImage and its background color are not
     * touched here.
     */
    public final void setImageUrl(String url) {
        ImageLoader.loadImage(getContext(), url, secondaryImage);
    }

}
