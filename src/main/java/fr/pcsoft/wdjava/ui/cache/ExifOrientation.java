/*
 * Reads the EXIF orientation of an image and applies it to a bitmap. getOrientation first tries
 * the path as a raw resource stream; that stream, like byte input, is copied to a temporary file
 * whose path is then read again. Otherwise only paths with one of two extensions are read with
 * ExifInterface. A read failure is logged and reported as 0, which is also the result when the tag
 * is absent.
 */
package fr.pcsoft.wdjava.ui.cache;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ExifOrientation {
   /**
    * Decoded at class load and used by index: 0 is the temporary file suffix, 1 and 2 the accepted
    * extensions, 3 the log tag, 4 the attribute name passed to ExifInterface.
    */
   private static final String[] strings = new String[]{
      decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars(""))
   };

   public static final int getOrientation(String path) {
      try {
         InputStream stream = ResourceLoader.openRawStream(path);
         // When the path opens as a raw resource, the orientation is read from a temporary copy of
         // it, not from the path itself.
         if (stream != null) {
            return getOrientationFromStream(new BufferedInputStream(stream));
         }

         String extension = TextDrawUtils.getExtension(path, 1);
         if (extension != null) {
            // Extensions are compared ignoring case; any other extension yields 0 without opening
            // the file.
            if (!extension.equalsIgnoreCase(strings[2]) && !extension.equalsIgnoreCase(strings[1])) {
               return 0;
            }

            // 0 is returned when the file has no orientation tag.
            return new ExifInterface(FileUtils.getFile(path).getPath()).getAttributeInt(strings[4], 0);
         }

         return 0;
      } catch (IOException e) {
         DebugLog.logError(strings[3], e);
         return 0;
      }
   }

   // Copies the stream to a temporary file and reads the orientation from that file
   private static final int getOrientationFromStream(InputStream stream) throws IOException {
      File file = FileUtils.createTempFile("", strings[0], null);

      int orientation;
      // The finally block deletes the temporary file whether copying or reading succeeds or
      // throws.
      try {
         StreamUtils.copyToFile(stream, file);
         // Reenters getOrientation with the temporary file's path.
         orientation = getOrientation(file.getPath());
      } finally {
         if (file != null && file.exists()) {
            file.delete();
         }

      }

      return orientation;
   }

   public static final Bitmap applyOrientation(Bitmap bitmap, int orientation) {
      // Values follow EXIF orientation: 2 and 4 flip, 3, 6 and 8 rotate by 180, 90 and 270
      // degrees, and 5 and 7 use flipAndRotate with 270 and 90 degrees. 1 and any other value
      // return the bitmap unchanged.
      switch (orientation) {
         case 2:
            bitmap = TextDrawUtils.flipHorizontal(bitmap);
            break;
         case 3:
            bitmap = TextDrawUtils.rotate(bitmap, 180.0, 0, 0, 0);
            break;
         case 4:
            bitmap = TextDrawUtils.flipVertical(bitmap);
            break;
         case 5:
            bitmap = TextDrawUtils.flipAndRotate(bitmap, 1, 270.0);
            break;
         case 6:
            bitmap = TextDrawUtils.rotate(bitmap, 90.0, 0, 0, 0);
            break;
         case 7:
            bitmap = TextDrawUtils.flipAndRotate(bitmap, 1, 90.0);
            break;
         case 8:
            bitmap = TextDrawUtils.rotate(bitmap, 270.0, 0, 0, 0);
      }

      return bitmap;
   }

   public static final int getOrientationFromBytes(byte[] data) {
      try {
         // data must not be null; the bytes take the same temporary-file route as resource
         // streams.
         BufferedInputStream stream = new BufferedInputStream(new ByteArrayInputStream(data));
         return getOrientationFromStream(stream);
      } catch (IOException e) {
         DebugLog.logError(strings[3], e);
         return 0;
      }
   }

   private static String decodeString(char[] chars) {
      int length = chars.length;

      for (int index = 0; length > index; index++) {
         char current = chars[index];
         int key;
         switch (index % 5) {
            case 0:
               key = 57;
               break;
            case 1:
               key = 97;
               break;
            case 2:
               key = 40;
               break;
            case 3:
               key = 1;
               break;
            default:
               key = 18;
         }

         chars[index] = (char)(current ^ key);
      }

      return new String(chars).intern();
   }

   private static char[] toChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 18);
      }

      return chars;
   }
}
