/*
 * Shows one page of a PDF document as a drawable by rendering it with PdfRenderer into a bitmap.
 * The static factories open a document from a path, or first copy a stream, resource or byte array
 * to a temporary file, and they return null when an IOException occurs. renderPage replaces the
 * bitmap with the chosen page and invalidates, and draw stretches that bitmap over the bounds.
 * release frees the renderer and the bitmap.
 */
package fr.pcsoft.wdjava.ui.image.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.utils.DensityUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PdfPageDrawable extends Drawable {

   private PdfRenderer renderer = null;
   /**
    * Holds -1 until a page is rendered; renderPage uses it to avoid rendering the same page twice.
    */
   private int pageIndex = -1;
   private Bitmap pageBitmap = null;
   private Paint paint = null;
   private static final String TEMP_NAMES[] = new String[]{decodeString(stringToChars("")),decodeString(stringToChars(""))};

   private PdfPageDrawable(ParcelFileDescriptor pfd) throws IOException {
      renderer = new PdfRenderer(pfd);
   }

   /**
    * Returns false without changing anything when the index is outside 0 to pageCount-1 or equals
    * the page already shown. Otherwise the old bitmap is recycled before the new page is opened.
    */
   public final boolean renderPage(int pageIndex) {
      if (pageIndex>=0 && pageIndex<getPageCount() && this.pageIndex!=pageIndex) {
         if (pageBitmap!=null) {
            pageBitmap.recycle();
            pageBitmap = null;
         }
         PdfRenderer.Page page = renderer.openPage(pageIndex);
         if (page!=null) {
            // The pixel size comes from the page size passed to DensityUtils.toPixels with 3, and
            // the null clip and transform make render fill the whole bitmap.
            pageBitmap = Bitmap.createBitmap(DensityUtils.toPixels(page.getWidth(),3), DensityUtils.toPixels(page.getHeight(), 3), Bitmap.Config.ARGB_8888);
            page.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // PdfRenderer allows only one open page at a time, so each page is closed before
            // another can be opened.
            page.close();
            this.pageIndex = pageIndex;
            invalidateSelf();
            return true;
         }
      }
      return false;
   }

   /**
    * The bitmap stays owned by this drawable and is recycled by the next renderPage that passes
    * its checks, or by release.
    */
   public final Bitmap getPageBitmap() {
      return pageBitmap;
   }

   /**
    * The stream is written to a new file in the app's temp directory and reopened by path, because
    * PdfRenderer reads from a ParcelFileDescriptor. Null is returned when no file could be
    * created.
    */
   public static PdfPageDrawable fromStream(InputStream stream) {
      try {
         File file = FileUtils.createTempFile(TEMP_NAMES[1], TEMP_NAMES[0], AppContext.getInstance().getTempDirectory());
         if (file != null && file.exists()) {
            StreamUtils.writeToFile(stream, file);
            return fromPath(file.getPath());
         }
      } catch (IOException e) {
         DebugLog.logException(e);
      }
      return null;
   }

   public static PdfPageDrawable fromResource(int id) {
      try {
         return fromStream(ResourceLoader.openResourceStream(id));
      } catch (IOException e) {
         DebugLog.logException(e);
      }
      return null;
   }

   public static PdfPageDrawable fromPath(String path) {
      PdfPageDrawable pageDrawable = null;
      try {
         // Opened read-only. PdfRenderer takes the descriptor and closes it when the renderer
         // itself is closed.
         ParcelFileDescriptor pfd = ParcelFileDescriptor.open(FileUtils.toFile(path), ParcelFileDescriptor.MODE_READ_ONLY);
         if (pfd != null) {
            pageDrawable = new PdfPageDrawable(pfd);
         }
      } catch (IOException e) {
         DebugLog.logException(e);
      }
      return pageDrawable;
   }

   public static PdfPageDrawable fromBytes(byte bytes[]) {
      return fromStream(new ByteArrayInputStream(bytes));
   }

   private Paint getPaint() {
      if (paint==null) {
         paint = new Paint();
      }
      return paint;
   }

   @Override
   public void draw(Canvas canvas) {
      if (pageBitmap!=null) {
         // A null source rectangle draws the whole page bitmap, scaled to the bounds.
         canvas.drawBitmap(pageBitmap,null,getBounds(),getPaint());
      }
   }

   @Override
   public void setAlpha(int alpha) {
      Paint p = getPaint();
      if (alpha!=p.getAlpha()) {
         p.setAlpha(alpha);
         invalidateSelf();
      }
   }

   @Override
   public void setColorFilter(ColorFilter colorFilter) {
      getPaint().setColorFilter(colorFilter);
      invalidateSelf();
   }

   /**
    * Opaque only when the page bitmap has no alpha channel and the paint is either absent or at
    * full alpha 255; in every other case, including before any render, it is translucent.
    */
   @Override
   public int getOpacity() {
      if (pageBitmap!=null && !pageBitmap.hasAlpha()) {
         if (paint==null || paint.getAlpha()>=255) {
            return PixelFormat.OPAQUE;
         }
      }
      return PixelFormat.TRANSLUCENT;
   }

   public final int getPageCount() {
      return renderer.getPageCount();
   }

   public final int getPageIndex() {
      return pageIndex;
   }

   /**
    * Each resource is nulled after it is freed, so a second call does nothing. getPageCount and
    * renderPage need the renderer and must not be called afterwards.
    */
   public final void release() {
      paint = null;
      if (renderer!=null) {
         renderer.close();
         renderer = null;
      }
      if (pageBitmap!=null) {
         pageBitmap.recycle();
         pageBitmap = null;
      }
   }

   private static String decodeString(char chars[]) {
      for (int i=0,strLen=chars.length;strLen>i;i++) {
         switch (i % 5) {
            case 0: chars[i]^=73;break;
            case 1: chars[i]^=98;break;
            case 2: chars[i]^=53;break;
            case 3: chars[i]^=40;break;
            default: chars[i]^=57;break;
         }
      }
      return new String(chars).intern();
   }

   private static char[] stringToChars(String str) {
      char chars[] = str.toCharArray();
      if (chars.length<2) {
         chars[0]^=57;
      }
      return chars;
   }
}
