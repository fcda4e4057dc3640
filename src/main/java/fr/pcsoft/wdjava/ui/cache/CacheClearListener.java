/*
 * Application listener that empties one image cache's store when clear() is invoked.
 */
package fr.pcsoft.wdjava.ui.cache;

import fr.pcsoft.wdjava.core.application.ApplicationListener;

class CacheClearListener extends ApplicationListener {
   final ImageCache<?> imageCache;

   CacheClearListener(ImageCache<?> imageCache) {
      this.imageCache = imageCache;
   }

   @Override
   public void clear() {
      // The store is created lazily, so it may still be null here.
      if (this.imageCache.cache != null) {
         this.imageCache.cache.clear();
      }

   }
}
