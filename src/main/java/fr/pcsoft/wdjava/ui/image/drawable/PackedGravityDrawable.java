/*
 * Displays a bitmap according to two codes unpacked from a long: a scale mode and a position on a
 * 3x3 gravity grid. Depending on the mode, it either sets the BitmapDrawable gravity or tiling
 * directly, or computes a destination rectangle that draw reaches through a matrix from the
 * intrinsic rectangle. That rectangle depends on the bounds, so onBoundsChange recomputes it
 * whenever it exists. A layout made before any bounds are set gives a zero scale and is redone on
 * the first bounds change.
 */
package fr.pcsoft.wdjava.ui.image.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.ui.cache.ImageFlags;

/**
 * Mixe un /BitmapDrawable/ et gère les gravités et les positionnements par défaut associés aux propriétés
 * des images
 */
public class PackedGravityDrawable extends BitmapDrawable {
   /**
    * Defaults to (byte)'N', which is 78, and applyScaleMode handles that value through
    * applyGravity alone.
    */
   private byte scaleMode = (byte) 'N';
   /**
    * Gravity codes run row by row: 0 to 2 are top left, centre and right, 3 to 5 the middle row,
    * and 6 to 8 the bottom row, so 4 is the centre.
    */
   private byte gravity = 4;
   /**
    * dstRect stays null until a layout mode runs; once it is set, draw and onBoundsChange use it.
    */
   private RectF srcRect = null,dstRect = null;

   public PackedGravityDrawable(Bitmap bitmap, long p) {
      this(bitmap);
      applyPackedParams(p);
   }

   public PackedGravityDrawable(Bitmap bitmap) {
      super(AppContext.getInstance().getResources(),bitmap);
   }

   /**
    * Built on first use at the intrinsic size and then kept.
    */
   final private RectF getSrcRect() {
      if (srcRect==null) {
         srcRect = new RectF(0,0,getIntrinsicWidth(),getIntrinsicHeight());
      }
      return srcRect;
   }

   @Override
   public void draw(Canvas canvas) {
      // layoutDestRect forces LEFT|TOP gravity, so the base draw places the bitmap at intrinsic
      // size at the top-left of the bounds, and the matrix maps it onto dstRect. save and restore
      // keep the transform out of later drawing on the canvas.
      boolean needRestore = false;
      if (dstRect!=null) {
         Matrix m = new Matrix();
         m.setRectToRect(getSrcRect(),dstRect, Matrix.ScaleToFit.FILL);
         canvas.save();
         canvas.concat(m);
         needRestore = true;
      }
      super.draw(canvas);
      if (needRestore) {
         canvas.restore();
      }
   }

   private void fillGravity() {
      setGravity(Gravity.LEFT | Gravity.TOP | Gravity.RIGHT | Gravity.BOTTOM);
   }

   private void centerGravity() {
      setGravity(Gravity.CENTER);
   }

   private void applyGravity() {
      switch (gravity) {
         case 0:
            setGravity(Gravity.LEFT | Gravity.TOP);
            break;
         case 1:
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            break;
         case 2:
            setGravity(Gravity.RIGHT |  Gravity.TOP);
            break;
         case 3:
            setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            break;
         case 4:
            setGravity(Gravity.CENTER);
            break;
         case 5:
            setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            break;
         case 6:
            setGravity(Gravity.LEFT | Gravity.BOTTOM);
            break;
         case 7:
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            break;
         case 8:
            setGravity(Gravity.RIGHT | Gravity.BOTTOM);
            break;
      }
   }

   @Override
   protected void onBoundsChange(Rect bounds) {
      super.onBoundsChange(bounds);
      if (dstRect!=null) {
         applyScaleMode();
      }
   }

   /**
    * Example: a 100x50 image in 200x200 bounds with gravity 4 gives scaleX 2 and scaleY 4. Mode 5
    * takes the minimum, 2, giving 200x100 at (0,50). Modes 9 and 10 cap that at 1, giving 100x50
    * at (50,75). Modes 7 and 8 take the maximum, 4, giving 400x200 at (-100,0), which overflows
    * the bounds.
    */
   final private void layoutDestRect() {
      if (dstRect==null) {
         dstRect = new RectF();
         setGravity(Gravity.LEFT | Gravity.TOP);
      }
      int dstWidth = getIntrinsicWidth();
      int dstHeight = getIntrinsicHeight();
      Rect bounds = getBounds();
      double scaleX = (double)bounds.width() / dstWidth;
      double scaleY = (double)bounds.height() / dstHeight;
      double scale;
      switch (scaleMode) {
         case 7:
         case 8:
            // Surface remplie
            scale = Math.max(scaleX, scaleY);
            break;
         default:
            // Image entière aux coordonnées dans la zone
            scale = Math.min(scaleX, scaleY);
            // Limitation du zoom à 100%
            if (scaleMode == 9 || scaleMode == 10) {
               scale = Math.min(scale, 1.0d);
            }
            break;
      }
      // The cast to int truncates, so the scaled size can end one pixel short of the bounds.
      int scaledWidth = (int) (dstWidth * scale);
      int scaledHeight = (int) (dstHeight * scale);
      // Offsets are measured from the top-left of the bounds, and integer division drops the
      // remainder of the centred positions.
      switch (gravity) {
         case 0:
            dstRect.left = 0;
            dstRect.top = 0;
            break;
         case 1:
            dstRect.left = (bounds.width() - scaledWidth) / 2;
            dstRect.top = 0;
            break;
         case 2:
            dstRect.left = (bounds.width() - scaledWidth);
            dstRect.top = 0;
            break;
         case 3:
            dstRect.left = 0;
            dstRect.top = (bounds.height() - scaledHeight) / 2;
            break;
            case 4:
            dstRect.left = (bounds.width() - scaledWidth) / 2;
            dstRect.top = (bounds.height() - scaledHeight) / 2;
            break;
         case 5:
            dstRect.left = (bounds.width() - scaledWidth);
            dstRect.top = (bounds.height() - scaledHeight) / 2;
            break;
         case 6:
            dstRect.left = 0;
            dstRect.top = (bounds.height() - scaledHeight);
            break;
         case 7:
            dstRect.left = (bounds.width() - scaledWidth) / 2;
            dstRect.top = (bounds.height() - scaledHeight);
            break;
         case 8:
            dstRect.left = (bounds.width() - scaledWidth);
            dstRect.top = (bounds.height() - scaledHeight);
            break;
      }
      dstRect.right = dstRect.left + scaledWidth;
      dstRect.bottom = dstRect.top + scaledHeight;
   }

   private void setRepeatTile() {
      setGravity(Gravity.FILL);
      setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
   }

   /**
    * Modes 8, 10 and 72 force centred gravity and then share the layout path of modes 5, 7 and 9.
    * Mode 67 centres at intrinsic size, 69 stretches to the bounds, 77 tiles, and 78 uses the
    * stored gravity. Any other code leaves the drawable unchanged.
    */
   private void applyScaleMode() {
      switch (scaleMode) {
         case 8:
         case 10:
         case 72:
            gravity = 4;
            // Passe à la suite
         case 5:
         case 7:
         case 9:
            layoutDestRect();
            break;
         case 67:
            centerGravity();
            break;
         case 69:
            fillGravity();
            break;
         case 77:
            setRepeatTile();
            break;
         case 78:
            applyGravity();
            break;
      }
   }

   /**
    * The scale mode is the byte at SHIFT_24 and the gravity is the byte at SHIFT_16. The mode is
    * applied at once against the current bounds.
    */
   public void applyPackedParams(long params) {
      scaleMode = ImageFlags.byteAt(params, ImageFlags.SHIFT_24);
      gravity = ImageFlags.byteAt(params,ImageFlags.SHIFT_16);
      applyScaleMode();
   }
}
