/*
 * Stand-in for the entry class of the image library that the marketplace's ImageLoader calls under
 * shaded, obfuscated names (com.talbedor.sdk.ui.screen.marketplace.a.*). That library cannot be
 * had; this class and its two neighbours (a.c.d.c.u2ca, a.f.If) keep the names and the call shape
 * ImageLoader uses, and hand each call on to Glide 3.7: ˋ(context) is Glide.with, ˊ(Drawable.class)
 * starts a drawable request, ˊ(options) takes the transition options, ˊ(model) is load, ˊ(listener)
 * is listener and ˊ(imageView) is into.
 */
package com.talbedor.sdk.ui.screen.marketplace.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class u2ca {
    private final RequestManager requestManager;

    private u2ca(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public static u2ca ˋ(Context context) {
        return new u2ca(Glide.with(context));
    }

    public Request ˊ(Class<Drawable> resourceClass) {
        return new Request(requestManager);
    }

    /** One drawable request: the model, the transition options and the listener, loaded on into. */
    public static final class Request {
        private final RequestManager requestManager;
        private Object model;
        private com.talbedor.sdk.ui.screen.marketplace.a.c.d.c.u2ca transition;
        private com.talbedor.sdk.ui.screen.marketplace.a.f.If<Drawable> listener;

        Request(RequestManager requestManager) {
            this.requestManager = requestManager;
        }

        public Request ˊ(com.talbedor.sdk.ui.screen.marketplace.a.c.d.c.u2ca options) {
            this.transition = options;
            return this;
        }

        public Request ˊ(String path) {
            this.model = path;
            return this;
        }

        public Request ˊ(Uri uri) {
            this.model = uri;
            return this;
        }

        public Request ˊ(Object model) {
            this.model = model;
            return this;
        }

        public Request ˊ(com.talbedor.sdk.ui.screen.marketplace.a.f.If<Drawable> listener) {
            this.listener = listener;
            return this;
        }

        public Target<GlideDrawable> ˊ(ImageView imageView) {
            DrawableRequestBuilder<Object> request = requestManager.load(model);
            if (transition != null) {
                request = request.crossFade();
            }
            if (listener != null) {
                final com.talbedor.sdk.ui.screen.marketplace.a.f.If<Drawable> callback = listener;
                request = request.listener(new RequestListener<Object, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return callback.ˋ();
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        return callback.ˊ();
                    }
                });
            }
            return request.into(imageView);
        }
    }
}
