/*
 * Base for tasks that produce a Drawable: subclasses supply call() and a source path, and
 * loadDrawable() runs the task and turns any failure into a logged null. Options start from
 * BitmapLoader's defaults unless a subclass constructor replaces them.
 */
package fr.pcsoft.wdjava.ui.cache;

import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.utils.CallableTask;

public abstract class DrawableLoadTask extends CallableTask<Drawable> {
   protected DecodeOptions options = BitmapLoader.defaultLoadOptions();
   private static final String TAG = decodeString(toChars(""));

   public abstract String getSourcePath();

   public final Drawable loadDrawable() {
      try {
         // Calls run() and then getResult(); any Exception from either is logged and null is
         // returned, so callers must handle null.
         this.run();
         return this.getResult();
      } catch (Exception e) {
         DebugLog.logError(TAG, e);
         return null;
      }
   }

   @Override
   protected void prepare() {
      // Marks the options as view sized before the base preparation; subclasses keep the caller's
      // options object, so the caller's instance is changed too.
      this.options.viewSized = true;
      super.prepare();
   }

   /**
    * Same in-place XOR scheme with five keys cycled by index modulo 5, followed by interning.
    */
   private static String decodeString(char[] chars) {
      int length = chars.length;

      for (int index = 0; length > index; index++) {
         char current = chars[index];
         int key;
         switch (index % 5) {
            case 0:
               key = 24;
               break;
            case 1:
               key = 5;
               break;
            case 2:
               key = 90;
               break;
            case 3:
               key = 120;
               break;
            default:
               key = 91;
         }

         chars[index] = (char)(current ^ key);
      }

      return new String(chars).intern();
   }

   private static char[] toChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 91);
      }

      return chars;
   }
}
