/*
 * Generic image cache keyed by name and size, whose store is built lazily by the subclass's
 * createCache() on the first put or get. Keys lower-case the name, so lookups ignore case. The
 * constructor registers a listener that empties the store when the application clears.
 */
package fr.pcsoft.wdjava.ui.cache;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.cache.Cache;

public abstract class ImageCache<T> {
   Cache<String, T> cache;

   public void put(String name, T value, int width, int height) {
      // Null values are ignored, not stored.
      if (value != null) {
         name = this.buildKey(name, width, height);
         if (this.cache == null) {
            this.cache = this.createCache();
         }

         this.cache.put(name, value);
      }

   }

   public T get(String name, int width, int height) {
      name = name.toLowerCase();
      // The first get only creates the store and returns null; name must not be null.
      if (this.cache == null) {
         this.cache = this.createCache();
         return null;
      }

      name = this.buildKey(name, width, height);
      return this.cache.get(name);
   }

   // Key made of the lower-cased name and both dimensions
   private final String buildKey(String name, int width, int height) {
      // For example Logo.PNG at 32 by 48 becomes logo.png|32|48.
      return new StringBuilder(name.length() + 4)
         .append(name.toLowerCase())
         .append('|')
         .append(width)
         .append('|')
         .append(height)
         .toString();
   }

   public ImageCache() {
      AppContext.getInstance().addListener(new CacheClearListener(this));
   }

   public void remove(String name, int width, int height) {
      // Does nothing before the store exists.
      if (this.cache != null) {
         name = this.buildKey(name, width, height);
         this.cache.remove(name);
      }

   }

   protected abstract Cache<String, T> createCache();
}
