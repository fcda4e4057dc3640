/*
 * Static helpers around images and text drawing. The bitmap transforms build a Matrix and go
 * through transform, which creates the new bitmap and recycles the source when a different one was
 * made, so callers must keep only the returned bitmap. applyRotation and applyMirror map the
 * DecodeOptions codes onto rotate and flipAndRotate and return the input for no rotation or no
 * mirror. The text helpers place text by its top rather than its baseline, and drawTextInRect and
 * drawRotatedText build on drawText.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap transforms (rotation, mirror, mutable copy) and file name helpers used when images are decoded.
 */
public final class TextDrawUtils {
   /** Rotation codes of DecodeOptions.rotation: 1 none, 2 a quarter turn, 3 half a turn, 4 three quarters. */
   public static final int ROTATION_NONE = 1;
   /** Mirror codes of DecodeOptions.mirror: bit 1 horizontal, bit 2 vertical. */
   public static final int MIRROR_HORIZONTAL = 1;
   public static final int MIRROR_VERTICAL = 2;

   /**
    * Extension of a file name (without the dot), or null if it has none. Flag 1 lowers the case.
    */
   public static String getExtension(String path, int flags) {
      if (path == null) {
         return null;
      }
      // The last slash of either kind, so a dot inside a folder name is ignored: for a/b.c/file
      // the dot lies before the slash and the result is null.
      int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
      int dot = path.lastIndexOf('.');
      // No dot after the last separator, or a dot at the very end as in name., gives null.
      if (dot <= slash || dot == path.length() - 1) {
         return null;
      }
      String ext = path.substring(dot + 1);
      return (flags & 1) != 0 ? ext.toLowerCase() : ext;
   }

   /**
    * Extension (without the dot, in lower case) of an image or video file, from the first bytes of its content, or
    * null if the format is not recognised. The stream is read from its current position (the caller marks and resets it).
    */
   public static String detectExtension(java.io.InputStream in, int flags) throws java.io.IOException {
      byte[] h = new byte[12];
      int n = 0;
      // Reads until 12 bytes are in or the stream ends; n counts what was read, so a short stream
      // is still checked against its first bytes.
      for (int r; n < h.length && (r = in.read(h, n, h.length - n)) > 0; n += r) {
      }
      // ISO-8859-1 maps each byte to one char of the same value, so string indices match byte
      // indices for the startsWith tests.
      String ascii = new String(h, 0, n, java.nio.charset.StandardCharsets.ISO_8859_1);
      String ext = null;
      // Each branch compares the leading bytes with one signature, and the first match wins.
      if (n >= 3 && (h[0] & 0xFF) == 0xFF && (h[1] & 0xFF) == 0xD8 && (h[2] & 0xFF) == 0xFF) {
         ext = "jpg";
      } else if (ascii.startsWith("\u0089PNG")) {
         ext = "png";
      } else if (ascii.startsWith("GIF8")) {
         ext = "gif";
      } else if (ascii.startsWith("BM")) {
         ext = "bmp";
      } else if (ascii.startsWith("RIFF") && n >= 12) {
         // A RIFF container is told apart by the tag at offset 8; any other tag leaves ext null.
         ext = ascii.startsWith("WEBP", 8) ? "webp" : (ascii.startsWith("AVI ", 8) ? "avi" : null);
      } else if (n >= 12 && ascii.startsWith("ftyp", 4)) {
         // ftyp at offset 4 marks an ISO media file; a brand starting with 3g gives 3gp, any other
         // mp4.
         ext = ascii.startsWith("3g", 8) ? "3gp" : "mp4";
      } else if (n >= 4 && (h[0] & 0xFF) == 0x1A && (h[1] & 0xFF) == 0x45 && (h[2] & 0xFF) == 0xDF && (h[3] & 0xFF) == 0xA3) {
         ext = "mkv";
      }
      // The names are built lower case and returned upper case unless flag 1 is set, so flags 2
      // gives JPG and 1 gives jpg.
      return ext == null || (flags & 1) != 0 ? ext : ext.toUpperCase();
   }

   private static Bitmap transform(Bitmap bitmap, Matrix m) {
      Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
      // createBitmap may return the source itself; it is recycled only when a new bitmap was made,
      // and never twice.
      if (result != bitmap && !bitmap.isRecycled()) {
         bitmap.recycle();
      }
      return result;
   }

   public static Bitmap flipHorizontal(Bitmap bitmap) {
      Matrix m = new Matrix();
      m.setScale(-1.0f, 1.0f);
      return transform(bitmap, m);
   }

   public static Bitmap flipVertical(Bitmap bitmap) {
      Matrix m = new Matrix();
      m.setScale(1.0f, -1.0f);
      return transform(bitmap, m);
   }

   /** Rotates a bitmap by the given angle in degrees around (px, py); flag 1 also mirrors it horizontally. */
   public static Bitmap rotate(Bitmap bitmap, double degrees, int px, int py, int flags) {
      Matrix m = new Matrix();
      if ((flags & 1) != 0) {
         // The mirror is set first and the rotation post-applied, so the bitmap is flipped and
         // then turned.
         m.setScale(-1.0f, 1.0f);
      }
      m.postRotate((float) degrees, px, py);
      return transform(bitmap, m);
   }

   /** Mirrors a bitmap (1 horizontally, 2 vertically), then rotates it. */
   public static Bitmap flipAndRotate(Bitmap bitmap, int mirror, double degrees) {
      Matrix m = new Matrix();
      m.setScale((mirror & MIRROR_HORIZONTAL) != 0 ? -1.0f : 1.0f, (mirror & MIRROR_VERTICAL) != 0 ? -1.0f : 1.0f);
      m.postRotate((float) degrees);
      return transform(bitmap, m);
   }

   public static Bitmap applyRotation(Bitmap bitmap, int rotation) {
      if (rotation <= ROTATION_NONE) {
         return bitmap;
      }
      // Turns 90 × (code − 1) degrees, so code 3 gives 180; codes of 1 or less return the bitmap
      // untouched.
      return rotate(bitmap, 90.0 * (rotation - 1), 0, 0, 0);
   }

   public static Bitmap applyMirror(Bitmap bitmap, int mirror) {
      if (mirror == 0) {
         return bitmap;
      }
      return flipAndRotate(bitmap, mirror, 0.0);
   }

   public static Bitmap toMutable(Bitmap bitmap) {
      // A bitmap without a known config is copied as ARGB_8888; the source is recycled only when a
      // distinct copy was made, and a failed copy returns the source.
      Bitmap copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
      if (copy != null && copy != bitmap) {
         bitmap.recycle();
         return copy;
      }
      return bitmap;
   }

   /** Draws the drawable in the rectangle; keepRatio: as large as fits, centred, with its own proportions. */
   public static void drawDrawable(android.graphics.drawable.Drawable drawable, android.graphics.Canvas canvas, android.graphics.Rect rect, boolean keepRatio) {
      int w = drawable.getIntrinsicWidth();
      int h = drawable.getIntrinsicHeight();
      if (keepRatio && w > 0 && h > 0) {
         // The smaller ratio keeps the whole drawable inside: 100×50 in a 200×200 rectangle scales
         // by 2 to 200×100 and sits 50 pixels from the top.
         float scale = Math.min((float) rect.width() / w, (float) rect.height() / h);
         int sw = Math.round(w * scale);
         int sh = Math.round(h * scale);
         int left = rect.left + (rect.width() - sw) / 2;
         int top = rect.top + (rect.height() - sh) / 2;
         drawable.setBounds(left, top, left + sw, top + sh);
      } else {
         // Without keepRatio, or for a drawable with no intrinsic size, it fills the rectangle.
         drawable.setBounds(rect);
      }
      drawable.draw(canvas);
   }

   /** Writes the text with its top at y, aligned on x as align says. */
   public static void drawText(android.graphics.Canvas canvas, String text, int x, int y, android.graphics.Paint.Align align, android.graphics.Paint paint) {
      android.graphics.Paint.Align old = paint.getTextAlign();
      paint.setTextAlign(align);
      // ascent is negative, so subtracting it puts the baseline one ascent below the top y.
      canvas.drawText(text, x, y - paint.ascent(), paint);
      paint.setTextAlign(old);
   }

   /** Writes the text turned a quarter anticlockwise (reading upwards) around x, y. */
   public static void drawRotatedText(android.graphics.Canvas canvas, String text, int x, int y, android.graphics.Paint.Align align, android.graphics.Paint paint) {
      canvas.save();
      // Rotating the canvas by −90 around x, y makes the text read bottom to top; save and restore
      // undo it for later drawing.
      canvas.rotate(-90, x, y);
      drawText(canvas, text, x, y, align, paint);
      canvas.restore();
   }

   /**
    * Writes the text inside the rectangle less the padding: alignH 0 left, 1 centre, 2 right; alignV 0 top,
    * 1 centre, 2 bottom; overflow false clips the text to the rectangle.
    */
   public static void drawTextInRect(android.graphics.Canvas canvas, String text, android.graphics.Rect rect, int padding, int alignH, int alignV, android.graphics.Paint paint, boolean overflow) {
      int left = rect.left + padding;
      int right = rect.right - padding;
      int top = rect.top + padding;
      int bottom = rect.bottom - padding;
      float height = paint.descent() - paint.ascent();
      // Top of the text, using descent − ascent as line height: centring a 20-pixel line between 0
      // and 100 gives 40.
      float y = alignV == 0 ? top : alignV == 1 ? (top + bottom - height) / 2 : bottom - height;
      int x = alignH == 0 ? left : alignH == 1 ? (left + right) / 2 : right;
      android.graphics.Paint.Align align = alignH == 0 ? android.graphics.Paint.Align.LEFT : alignH == 1 ? android.graphics.Paint.Align.CENTER : android.graphics.Paint.Align.RIGHT;
      canvas.save();
      if (!overflow) {
         // Clips to the rectangle itself, padding included; restore lifts the clip afterwards.
         canvas.clipRect(rect);
      }
      drawText(canvas, text, x, Math.round(y), align, paint);
      canvas.restore();
   }

   private TextDrawUtils() {
   }
}
