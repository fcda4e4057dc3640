/*
 * Keeps one packed long of image geometry flags and, for each bitmap it receives, builds a
 * PackedGravityDrawable that unpacks and applies those same flags.
 */
package fr.pcsoft.wdjava.ui.image.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class PackedGravityFactory implements DrawableFactory {
   /**
    * Paramètres géométriques de l'image
    */
   private long params = 0L;

   public PackedGravityFactory(long p) {
      params = p;
   }

   @Override
   public Drawable transform(Bitmap bitmap) {
      return new PackedGravityDrawable(bitmap,params);
   }
}
