/*
 * Drawable load task that decodes the image at a path, which it also reports as its source path.
 */
package fr.pcsoft.wdjava.ui.cache;

import android.graphics.drawable.Drawable;

public class FileDrawableTask extends DrawableLoadTask {
   private String path = null;

   public FileDrawableTask(String path, DecodeOptions options) {
      this.path = path;
      // Replaces the default options with the caller's object, which prepare() then modifies.
      this.options = options;
   }

   @Override
   public Drawable call() throws Exception {
      return BitmapLoader.loadDrawable(this.path, this.options);
   }

   @Override
   public String getSourcePath() {
      return this.path;
   }
}
