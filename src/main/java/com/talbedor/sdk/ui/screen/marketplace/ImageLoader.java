/*
 * Provides static Glide helpers for loading images into ImageViews. loadImage builds a short file
 * suffix from encodedSuffix and compares the path with it, but every branch ends in the same
 * cross-faded load. loadUriImage loads from the file path of a Uri. It listens to the result,
 * setting CENTER_CROP on failure and calling the LoadCallback on success.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Static helpers that route image loads through Glide.
 */
public final class ImageLoader {

    static ImageLoader instance;

    private static int scrambleSeed = 1;

    private static final byte[] encodedSuffix = {90, 1, -44, 116, 30, -25, -30};

    /**
     * A null filepath does nothing and leaves the ImageView as it is.
     */
    public static void loadImage(Context context, String filepath, ImageView imageView) {
        if (filepath == null) {
            return;
        }
        // Decodes the file suffix that selects the String load path.
        byte offset = (byte) (encodedSuffix[1] - 1);
        byte[] source = encodedSuffix;
        // encodedSuffix[1] is 1, so offset is 0, size is 4, and the first byte read is
        // encodedSuffix[4], because index is incremented before each read.
        int size = 4 - offset * 3;
        byte[] suffix = new byte[size];
        int last = size - 1;
        int index = 3 - offset * 4;
        int value = offset * 2 + 46;
        int pos = 0;
        outer:
        while (true) {
            // Each later byte is the previous value plus the next table entry plus 27; the loop
            // stops after writing the last position.
            suffix[pos] = (byte) value;
            index++;
            if (pos == last) {
                break;
            }
            pos++;
            byte delta = source[index];
            int branch = 0;
            boolean ready;
            if ((scrambleSeed + 5) % 2 == 0) {
                ready = false;
            } else {
                branch = 1;
                ready = true;
            }
            while (true) {
                if (ready) {
                    switch (branch) {
                        case 0:
                            value = value + delta + 27;
                            continue outer;
                        case 1:
                            value = value + delta + 27;
                            continue outer;
                        default:
                            ready = false;
                            continue;
                    }
                }
                branch = 0;
                ready = true;
            }
        }
        // Paths with this suffix and all others load the same way; both switch branches below are
        // identical.
        if (filepath.endsWith(new String(suffix, 0).intern())) {
            Glide.with(context).load(filepath).crossFade().into(imageView);
            return;
        }
        // Both cases do the same load, so the value of scrambleSeed makes no difference here.
        switch ((scrambleSeed + 83) % 2 == 0 ? 28 : 49) {
            case 28:
                Glide.with(context).load(filepath).crossFade().into(imageView);
                return;
            default:
                Glide.with(context).load(filepath).crossFade().into(imageView);
                return;
        }
    }

    public static void loadUriImage(Context context, Uri uri, final ImageView imageView, final LoadCallback loadCallback) {
        // A null uri is ignored; the callback is then never called.
        if (uri != null) {
            // Only the Uri's path is kept and re-wrapped as a file Uri, so any scheme or authority
            // is dropped; the path must point at a local file.
            Glide.with(context).load(Uri.fromFile(new File(uri.getPath()))).crossFade()
                    .listener(new RequestListener<Uri, GlideDrawable>() {
                @Override
                public final boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Returning false lets Glide go on with its own handling after the scale type is
                    // set.
                    return false;
                }

                @Override
                public final boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target,
                                                     boolean isFromMemoryCache, boolean isFirstResource) {
                    // loadCallback must be non-null; it runs only when the image is ready, and
                    // returning false lets Glide set the drawable.
                    loadCallback.onLoaded();
                    return false;
                }
            }).into(imageView);
        }
    }

    public interface LoadCallback {
        void onLoaded();
    }
}
