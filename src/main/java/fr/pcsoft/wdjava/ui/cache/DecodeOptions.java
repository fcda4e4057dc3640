/*
 * BitmapFactory decode options extended with a target size, bit flags and transforms applied after
 * decoding. outWidth and outHeight must hold the source size before applySampleSize picks
 * inSampleSize from the target. After decoding, applyTransforms applies rotation, mirroring,
 * mutability and EXIF orientation in that order. needsProcessing tells whether any later step is
 * pending, and copy gives a separate shallow copy that can be changed per call.
 */
package fr.pcsoft.wdjava.ui.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import fr.pcsoft.wdjava.compat.ScreenUtils;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.exception.DetailedException;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils2;

public class DecodeOptions extends BitmapFactory.Options implements Cloneable {
   /**
    * Each flag is a distinct power of two, so several can be combined in flags.
    */
   public static final int FLAG_ROUNDED = 1;
   public static final int FLAG_SCALED = 2;
   public static final int FLAG_CENTERED = 4;
   public static final int FLAG_CROPPED = 8;
   public static final int FLAG_FIXED = 16;
   public boolean autoSize = true;
   public boolean preferQuality = false;
   /**
    * -1 means no target size has been set.
    */
   int targetWidth = -1;
   int targetHeight = -1;
   boolean viewSized = false;
   /**
    * 1 means no rotation and 0 no mirror; any other value makes applyTransforms change the bitmap.
    */
   public int rotation = 1;
   public int mirror = 0;
   private boolean mutable = false;
   public boolean orientationEnabled = false;
   public int exifOrientation = 0;
   public int frameDuration = -1;
   public int scaleX = 1;
   public int scaleY = 1;
   private int flags = 0;
   private static final String LOG_TAG = decodeString(toChars(""));

   public final boolean needsProcessing() {
      // && binds tighter than ||, so density counts only when inDensity is set, differs from
      // inTargetDensity and inScaled is on; the constructor turns inScaled off, so by default that
      // term is false.
      return this.rotation != 1 || this.mirror != 0 || this.isViewSizeOnly() || this.mutable || this.orientationEnabled
         || this.inDensity != 0 && this.inDensity != this.inTargetDensity && this.inScaled;
   }

   public void applySampleSize() {
      this.inSampleSize = this.computeSampleSize();
   }

   /**
    * Sets or clears every bit of flag and leaves the other bits as they were.
    */
   public final void setFlag(int flag, boolean enabled) {
      if (enabled) {
         this.flags |= flag;
      } else {
         this.flags &= ~flag;
      }

   }

   public DecodeOptions() {
      // Turns off BitmapFactory density scaling by default.
      this.inScaled = false;
   }

   public final void setFixedSize(int width, int height) {
      // A fixed size is never view sized and also disables autoSize.
      this.flags |= FLAG_FIXED;
      this.setTargetSize(width, height, false);
      this.autoSize = false;
   }

   public Bitmap applyTransforms(Bitmap bitmap) {
      // Each step may return a new bitmap that feeds the next one; a null bitmap, or nothing
      // pending, returns the input as is. The view-size and density cases of needsProcessing have
      // no step here.
      if (bitmap != null && this.needsProcessing()) {
         if (this.rotation != 1) {
            bitmap = TextDrawUtils.applyRotation(bitmap, this.rotation);
         }

         if (this.mirror != 0) {
            bitmap = TextDrawUtils.applyMirror(bitmap, this.mirror);
         }

         // Converts only when the bitmap is not already mutable.
         if (this.mutable && !bitmap.isMutable()) {
            bitmap = TextDrawUtils.toMutable(bitmap);
         }

         // An exifOrientation of 0 or below is skipped even when orientation is enabled.
         if (this.orientationEnabled && this.exifOrientation > 0) {
            bitmap = ExifOrientation.applyOrientation(bitmap, this.exifOrientation);
         }
      }

      return bitmap;
   }

   final boolean isViewSizeOnly() {
      boolean result;
      // True only for a view-sized target with both sides positive and no scaling.
      if (this.viewSized && this.targetWidth > 0 && this.targetHeight > 0 && this.scaleX == 1 && this.scaleY == 1) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public final void setTargetSize(int width, int height, boolean viewSized) {
      this.targetWidth = width;
      this.targetHeight = height;
      this.viewSized = viewSized;
   }

   public final void setTargetSizeFromView(View view, boolean viewSized) {
      // The size comes from ViewUtils2; isViewSizeOnly rejects a result that is not positive.
      this.targetWidth = ViewUtils2.getViewWidth(view);
      this.targetHeight = ViewUtils2.getViewHeight(view);
      this.viewSized = viewSized;
   }

   public final void setMutable(boolean mutable) {
      this.mutable = mutable;

      // The field stays set even when passing it on fails with DetailedException, which is
      // ignored.
      try {
         ScreenUtils.getInstance().setInMutable(this, this.mutable);
      } catch (DetailedException e) {
         ;
      }

   }

   public int computeSampleSize() {
      int height = this.outHeight;
      int width = this.outWidth;
      int sampleSize;
      // Example: a 4000 by 3000 source with a 1000 by 1000 target gives max(round(3.0),
      // round(4.0)) = 4; a source within the target on both sides gives 1. The target sides should
      // be positive.
      if (height <= this.targetHeight && width <= this.targetWidth) {
         sampleSize = 1;
      } else {
         sampleSize = Math.max(Math.round((float)height / (float)this.targetHeight), Math.round((float)width / (float)this.targetWidth));
      }

      return sampleSize;
   }

   public final DecodeOptions copy() {
      try {
         // Shallow clone: primitive fields are copied and referenced objects such as inBitmap are
         // shared.
         return (DecodeOptions)this.clone();
      } catch (CloneNotSupportedException e) {
         DebugLog.logError(LOG_TAG, e);
         return null;
      }
   }

   public final void setOrientationEnabled(boolean enabled) {
      // Below ECLAIR the call is ignored and the field keeps its current value.
      if (PlatformUtils.isSdkAtLeast(AndroidVersion.ECLAIR)) {
         this.orientationEnabled = enabled;
      }

   }

   public final boolean hasFlag(int flag) {
      boolean result;
      // True only when all bits of flag are set, so a combined mask needs every one of its bits
      // and 0 always matches.
      if ((this.flags & flag) == flag) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * XORs each character in place with one of five keys chosen by index modulo 5 and returns the
    * interned string.
    */
   private static String decodeString(char[] chars) {
      int length = chars.length;

      for (int index = 0; length > index; index++) {
         char current = chars[index];
         int key;
         switch (index % 5) {
            case 0:
               key = 110;
               break;
            case 1:
               key = 122;
               break;
            case 2:
               key = 51;
               break;
            case 3:
               key = 80;
               break;
            default:
               key = 63;
         }

         chars[index] = (char)(current ^ key);
      }

      return new String(chars).intern();
   }

   private static char[] toChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 63);
      }

      return chars;
   }
}
