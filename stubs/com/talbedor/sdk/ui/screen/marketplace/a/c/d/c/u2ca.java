/*
 * Stand-in for the drawable transition options of the image library that the marketplace's
 * ImageLoader calls under shaded, obfuscated names (see com.talbedor.sdk.ui.screen.marketplace.a.u2ca).
 * Handed to a request, it makes the Glide 3.7 request cross-fade the loaded drawable in.
 */
package com.talbedor.sdk.ui.screen.marketplace.a.c.d.c;

public final class u2ca {
}
