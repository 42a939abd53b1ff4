/*
 * Stand-in for the request listener of the image library that the marketplace's ImageLoader calls
 * under shaded, obfuscated names (see com.talbedor.sdk.ui.screen.marketplace.a.u2ca). Glide 3.7
 * calls ˊ() when the image is ready and ˋ() when it fails to load; returning false lets Glide
 * go on and set the result on the view.
 */
package com.talbedor.sdk.ui.screen.marketplace.a.f;

public interface If<R> {
    boolean ˋ();

    boolean ˊ();
}
