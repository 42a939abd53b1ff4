package com.alvevo.lib.storage.image;

import com.alvevo.lib.entity.FrameImpl;

public class FrameCache {

  public FrameCache(String url) {
    this.url = url;
  }

  public FrameCache(FrameImpl frameImpl) {
    // frameImpl must be non-null; its frame URL becomes the cache key.
    url = frameImpl.getImplFrame();
  }

  private String url;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * Override method equals
   * Two FrameCache objects are equal when their urls are equal
   */
  @Override
  public boolean equals(Object o) {
    // url must be non-null here. hashCode is not overridden, so equal objects may still hash
    // differently.
    return (o instanceof FrameCache) ? url.equals(((FrameCache) o).getUrl()) : super.equals(o);
  }
}
