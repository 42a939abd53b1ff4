package com.talbedor.sdk.ui.screen.marketplace;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

/**
 * Static helpers that route image loads through the bundled image library.
 */
public final class ImageLoader {

    static ImageLoader instance;

    private static int scrambleSeed = 1;

    private static final byte[] encodedSuffix = {90, 1, -44, 116, 30, -25, -30};

    public static void loadImage(Context context, String filepath, ImageView imageView) {
        // A null path is silently ignored and the ImageView is left as it was.
        if (filepath == null) {
            return;
        }
        // Decodes the file suffix that selects the String load path.
        byte offset = (byte) (encodedSuffix[1] - 1);
        byte[] source = encodedSuffix;
        int size = 4 - offset * 3;
        byte[] suffix = new byte[size];
        int last = size - 1;
        int index = 3 - offset * 4;
        int value = offset * 2 + 46;
        int pos = 0;
        outer:
        while (true) {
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
        // Paths with this suffix go through the String overload; all others pass as Object, and
        // both switch branches below are identical.
        if (filepath.endsWith(new String(suffix, 0).intern())) {
            com.talbedor.sdk.ui.screen.marketplace.a.u2ca.ˋ(context).ˊ(Drawable.class)
                    .ˊ(new com.talbedor.sdk.ui.screen.marketplace.a.c.d.c.u2ca()).ˊ(filepath).ˊ(imageView);
            return;
        }
        switch ((scrambleSeed + 83) % 2 == 0 ? 28 : 49) {
            case 28:
                com.talbedor.sdk.ui.screen.marketplace.a.u2ca.ˋ(context).ˊ(Drawable.class)
                        .ˊ(new com.talbedor.sdk.ui.screen.marketplace.a.c.d.c.u2ca()).ˊ((Object) filepath).ˊ(imageView);
                return;
            default:
                com.talbedor.sdk.ui.screen.marketplace.a.u2ca.ˋ(context).ˊ(Drawable.class)
                        .ˊ(new com.talbedor.sdk.ui.screen.marketplace.a.c.d.c.u2ca()).ˊ((Object) filepath).ˊ(imageView);
                return;
        }
    }

    public static void loadUriImage(Context context, Uri uri, final ImageView imageView, final LoadCallback loadCallback) {
        // A null uri does nothing and loadCallback is never called.
        if (uri != null) {
            com.talbedor.sdk.ui.screen.marketplace.a.u2ca.ˋ(context).ˊ(Drawable.class)
                    .ˊ(new com.talbedor.sdk.ui.screen.marketplace.a.c.d.c.u2ca()).ˊ(Uri.fromFile(new File(uri.getPath())))
                    .ˊ(new com.talbedor.sdk.ui.screen.marketplace.a.f.If<Drawable>() {
                @Override
                public final boolean ˋ() {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Returning false lets the library go on with its own handling after the scale
                    // type is set.
                    return false;
                }

                @Override
                public final boolean ˊ() {
                    loadCallback.onLoaded();
                    return false;
                }
            }).ˊ(imageView);
        }
    }

    public interface LoadCallback {
        void onLoaded();
    }
}
