/*
 * Drawable load task that decodes an in-memory byte array with the given options.
 */
package fr.pcsoft.wdjava.ui.cache;

import android.graphics.drawable.Drawable;

public class ByteArrayDrawableTask extends DrawableLoadTask {
   private byte[] data = null;

   public ByteArrayDrawableTask(byte[] data, DecodeOptions options) {
      this.data = data;
      this.options = options;
   }

   @Override
   public Drawable call() throws Exception {
      return BitmapLoader.loadDrawableFromBytes(this.data, this.options);
   }

   @Override
   public String getSourcePath() {
      // In-memory data has no file path, so null is returned.
      return null;
   }
}
