/*
 * Maps each line-end style to the Android Paint.Cap used when stroking.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import android.graphics.Paint;

/** End of a stroked line. */
public enum CapStyle {
   BUTT(Paint.Cap.BUTT), ROUNDED(Paint.Cap.ROUND), SQUARE(Paint.Cap.SQUARE);

   private final Paint.Cap cap;

   CapStyle(Paint.Cap c) {
      cap = c;
   }

   public Paint.Cap toPaintCap() {
      return cap;
   }
}
