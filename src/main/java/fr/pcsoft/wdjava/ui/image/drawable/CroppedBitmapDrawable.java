/*
 * Draws a rectangular part of a bitmap, scaled from the bitmap's density to the screen's.
 * setCropRect clamps the requested rectangle to the bitmap and sizes the bounds to the scaled
 * crop, and draw then copies the cropped pixels into those bounds.
 */
package fr.pcsoft.wdjava.ui.image.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.utils.DensityUtils;

public class CroppedBitmapDrawable extends BitmapDrawable {

   /**
    * Ratio of screen dpi to bitmap density, for example 480 / 160 = 3; it stays 1 when the two
    * match.
    */
   protected float scale = 1.0f;
   /**
    * Starts as the whole bitmap; the bounds are only set once a crop is applied.
    */
   public Rect cropRect;
   
   public CroppedBitmapDrawable(Bitmap bitmap) {
      super(ActivityContext.getCurrentContext().getResources(),bitmap);
      cropRect = new Rect(0,0,getBitmapWidth(),getBitmapHeight());
      int densityDpi = DensityUtils.getDensityDpi();
      int bitmapDensity = getBitmap().getDensity();
      if (densityDpi!=bitmapDensity) {
         scale = (float)densityDpi / bitmapDensity;
      }
   }

   final public void setCrop(Rect crop) {
      setCropRect(crop.left,crop.top,crop.right,crop.bottom);
   }

   /**
    * On a 200x100 bitmap, (-5,10,300,5) becomes left 0, right 200, top 10 and bottom raised to 10,
    * which is a zero-height crop. With scale 3, a 10x20 crop gives bounds 0,0,30,60.
    */
   final public void setCropRect(int left,int top,int right,int bottom) {
      if (left<0) {
         left = 0;
      }
      if (right<left) {
         right = left;
      }
      if (top<0) {
         top = 0;
      }
      if (bottom<top) {
         bottom = top;
      }
      int bitmapWidth = getBitmapWidth();
      if (right>bitmapWidth) {
         right = bitmapWidth;
      }
      int bitmapHeight = getBitmapHeight();
      if (bottom>bitmapHeight) {
         bottom = bitmapHeight;
      }
      cropRect.set(left, top, right, bottom);

      int visibleWidth = cropRect.width();
      int visibleHeight = cropRect.height();
      if (scale!=1.0f) {
         visibleWidth = Math.round(visibleWidth * scale);
         visibleHeight = Math.round(visibleHeight * scale);
      }
      setBounds(0, 0, visibleWidth, visibleHeight);
   }

   final protected int getBitmapWidth() {
      return getBitmap().getWidth();
   }

   final protected int getBitmapHeight() {
      return getBitmap().getHeight();
   }

   @Override
   public int getIntrinsicWidth() {
      return Math.round(cropRect.width() * scale);
   }

   @Override
   public int getIntrinsicHeight() {
      return Math.round(cropRect.height() * scale);
   }

   @Override
   public void draw(Canvas canvas) {
      // The source is cropRect in bitmap pixels and the destination is the current bounds, so the
      // crop is stretched to whatever bounds are set.
      canvas.drawBitmap(getBitmap(),cropRect,getBounds(),getPaint());
   }
}
