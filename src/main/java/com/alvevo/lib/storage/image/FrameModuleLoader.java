/*
 * Glide model loader that turns a FrameCache into a URL stream by returning the URL stored in it.
 * The nested factory makes a new loader on each build call and has nothing to release on teardown.
 */
package com.alvevo.lib.storage.image;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

import java.io.InputStream;

public class FrameModuleLoader extends BaseGlideUrlLoader<FrameCache> {

  /**
   * Supported cache. FrameCache for save the image.
   */
  public FrameModuleLoader(Context context) {
    super(context);
  }

  @Override
  protected String getUrl(FrameCache model, int width, int height) {
    // Width and height are ignored, so every size requested for one FrameCache maps to the same
    // URL.
    return model.getUrl();
  }

  /**
   * Factory for supported parameters.
   */
  public static class Factory implements ModelLoaderFactory<FrameCache, InputStream> {
    @Override
    public ModelLoader<FrameCache, InputStream> build(Context context, GenericLoaderFactory factories) {
      return new FrameModuleLoader(context);
    }

    @Override
    public void teardown() {
    }
  }
}
