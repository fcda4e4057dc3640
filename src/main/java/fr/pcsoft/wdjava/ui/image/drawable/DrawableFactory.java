/*
 * Single step that turns a decoded bitmap into the drawable to display.
 */
package fr.pcsoft.wdjava.ui.image.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface DrawableFactory {
   public Drawable transform(Bitmap bitmap);
}
