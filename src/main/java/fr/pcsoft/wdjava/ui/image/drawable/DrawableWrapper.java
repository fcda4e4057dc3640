/*
 * Forwards drawing, sizing, bounds and paint settings to an inner drawable that can be swapped at
 * any time. While no inner drawable is set, it acts as an empty drawable, because every delegating
 * method checks for null first.
 */
package fr.pcsoft.wdjava.ui.image.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableWrapper extends Drawable {
   private boolean mutated = false;
   private Drawable wrapped = null;

   public DrawableWrapper(Drawable w) {
      wrapped = w;
   }

   /**
    * Refuses itself as the inner drawable, since draw and the setters would then call back into
    * this wrapper without end. A newly set drawable keeps its own bounds until this wrapper's
    * bounds change again.
    */
   public void setWrapped(Drawable wrapped) {
      if (wrapped!=this) {
         this.wrapped = wrapped;
      }
   }

   public Drawable getWrapped() {
      return wrapped;
   }

   /**
    * Mutates the inner drawable at most once, and only when the base mutate returns this same
    * object.
    */
   @Override
   public Drawable mutate() {
      if (wrapped!=null && !mutated && super.mutate()==this) {
         wrapped.mutate();
         mutated = true;
      }
      return this;
   }

   @Override
   public int getIntrinsicWidth() {
      // -1 is the Drawable convention for having no intrinsic size.
      return (wrapped!=null) ? wrapped.getIntrinsicWidth() : -1;
   }

   @Override
   public int getIntrinsicHeight() {
      return (wrapped!=null) ? wrapped.getIntrinsicHeight() : -1;
   }

   @Override
   protected void onBoundsChange(Rect bounds) {
      if (wrapped!=null) {
         wrapped.setBounds(bounds);
      }
   }

   @Override
   public void draw(Canvas canvas) {
      if (wrapped!=null) {
         wrapped.draw(canvas);
      }
   }

   @Override
   public void setAlpha(int alpha) {
      if (wrapped!=null) {
         wrapped.setAlpha(alpha);
      }
   }

   @Override
   public void setDither(boolean dither) {
      if (wrapped!=null) {
         wrapped.setDither(dither);
      }
   }

   @Override
   public void setColorFilter(ColorFilter colorFilter) {
      if (wrapped!=null) {
         wrapped.setColorFilter(colorFilter);
      }
   }

   @Override
   public void setFilterBitmap(boolean value) {
      if (wrapped!=null) {
         wrapped.setFilterBitmap(value);
      }
   }

   @Override
   public void setTint(int tintColor) {
      if (wrapped!=null) {
         wrapped.setTint(tintColor);
      }
   }

   @Override
   public int getOpacity() {
      // PixelFormat.UNKNOWN is reported while nothing is wrapped.
      return (wrapped!=null) ? wrapped.getOpacity() : PixelFormat.UNKNOWN;
   }
}
