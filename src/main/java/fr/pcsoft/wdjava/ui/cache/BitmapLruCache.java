/*
 * LRU cache of bitmaps keyed by string, weighing each entry by the bytes of pixel memory it holds.
 */
package fr.pcsoft.wdjava.ui.cache;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.cache.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
   final BitmapCache bitmapCache;

   BitmapLruCache(BitmapCache bitmapCache, int maxSize) {
      super(maxSize);
      this.bitmapCache = bitmapCache;
   }

   @Override
   protected int sizeOf(String key, Bitmap bitmap) {
      int size;
      if (bitmap != null) {
         // Bytes per row times rows, e.g. a 100 by 50 ARGB_8888 bitmap has 400-byte rows and
         // weighs 20000; a null bitmap weighs 0.
         size = bitmap.getRowBytes() * bitmap.getHeight();
      } else {
         size = 0;
      }

      return size;
   }
}
