/*
 * Under the cache's lock, this callable trims the image cache and, when the cache reports it needs
 * it, rebuilds the cache and signals that the rebuild happened.
 */
package com.ak.base.image;

import java.io.IOException;
import java.util.concurrent.Callable;

final class ImageCacheFlushTask
  implements Callable
{
  private ImageCache cache;

  ImageCacheFlushTask(ImageCache cache)
  {
    this.cache = cache;
  }

  @Override
  public final Object call()
    throws IOException
  {
    synchronized (this.cache)
    {
      // If no output is set, the call returns without trimming or rebuilding.
      if (this.cache.output == null)
        return null;
      this.cache.trimToSize();
      if (this.cache.needsRebuild())
      {
        this.cache.rebuild();
        ImageCache.onRebuilt(this.cache);
      }
      return null;
    }
  }
}
