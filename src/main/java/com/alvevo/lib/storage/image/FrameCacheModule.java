/*
 * Glide module that sets a 32 MiB memory cache and a 200 MiB disk cache in a data folder under the
 * app's external Downloads files directory. It also registers FrameModuleLoader, so a FrameCache
 * can be loaded as an image stream from its URL.
 */
package com.alvevo.lib.storage.image;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

import java.io.File;
import java.io.InputStream;

public class FrameCacheModule implements GlideModule {

  /**
   * 1024 * 1024 * 32 = 33,554,432 bytes, and the disk size below is 209,715,200 bytes.
   */
  private static final int CACHE_MEMORY_SIZE = 1024 * 1024 * 32;
  private static final int CACHE_DISK_SIZE = 1024 * 1024 * 200;

  /**
   * Glide module for supported cache image.
   */
  @Override
  public void applyOptions(final Context context, GlideBuilder builder) {
    builder.setMemoryCache(new LruResourceCache(CACHE_MEMORY_SIZE))
      .setDiskCache(new DiskCache.Factory() {
        @Override
        public DiskCache build() {
          // The cache folder is resolved only when Glide first asks this factory for its
          // DiskCache.
          File cacheLocation = new File(context
            .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "data");
          if (!cacheLocation.exists()) {
            cacheLocation.mkdirs();
          }
          return DiskLruCacheWrapper
            .get(cacheLocation, CACHE_DISK_SIZE);
        }
      });
  }

  /**
   * Module for supported cache
   */
  @Override
  public void registerComponents(Context context, Glide glide) {
    // After this call, Glide accepts a FrameCache as a load model and fetches its URL as an
    // InputStream.
    glide.register(FrameCache.class, InputStream.class, new FrameModuleLoader.Factory());
  }
}
