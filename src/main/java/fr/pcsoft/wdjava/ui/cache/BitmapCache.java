/*
 * Image cache for bitmaps whose store is a BitmapLruCache capped at 10485760 bytes (10 MiB) of
 * pixel data.
 */
package fr.pcsoft.wdjava.ui.cache;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.cache.Cache;

final class BitmapCache extends ImageCache<Bitmap> {
   @Override
   protected Cache<String, Bitmap> createCache() {
      return new BitmapLruCache(this, 10485760);
   }
}
