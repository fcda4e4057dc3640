/*
 * Turns a horizontal strip of equal-width frames into a StateListDrawable for button-like states.
 * Each frame is cut from the bitmap, optionally passed through another DrawableFactory, and
 * registered under one state set. StateListDrawable then shows the first registered set that
 * matches the view's state.
 */
package fr.pcsoft.wdjava.ui.image.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.debug.DebugLog;

public class SplitStateDrawable implements DrawableFactory {

   private static final String LOG_TAG = decodeString(stringToChars(""));
   private int frameCount = 5;
   private DrawableFactory frameFactory = null;

   public SplitStateDrawable(int frames) {
      frameCount = frames;
   }

   public SplitStateDrawable(int frames, DrawableFactory frameFactory) {
      this(frames);
      this.frameFactory = frameFactory;
   }

   @Override
   public Drawable transform(Bitmap bitmap) {
      final StateListDrawable sld = new StateListDrawable();
      DebugLog.checkMinimum(frameCount,1L,LOG_TAG);
      // Integer division drops the leftover columns at the right: a 503-pixel strip split into 5
      // frames gives 100-pixel frames at x 0, 100, 200, 300 and 400, and the last 3 columns go
      // unused.
      final int frameWidth = bitmap.getWidth() / frameCount;
      final Resources res = AppContext.getInstance().getResources();
      for (int i=0;i<frameCount;i++) {
         Bitmap frame = Bitmap.createBitmap(bitmap,i * frameWidth,0,frameWidth, bitmap.getHeight());
         final Drawable frameDrawable;
         // A frameFactory such as PackedGravityFactory can position each frame; without one, each
         // frame becomes a plain BitmapDrawable.
         if (frameFactory!=null) {
            frameDrawable = frameFactory.transform(frame);
         } else {
            frameDrawable = new BitmapDrawable(res,frame);
         }
         // Frames 0 to 3 map to normal, pressed, disabled and focused. The order matters: a
         // pressed and focused enabled view fails frame 0's not-pressed test and gets frame 1,
         // while a view that is only focused and enabled falls through to frame 3. Frames from
         // index 4 onwards are built but given no state.
         switch (i) {
            case 0:
               sld.addState(new int[]{-android.R.attr.state_pressed,-android.R.attr.state_focused,android.R.attr.state_enabled}, frameDrawable);
               break;
            case 1:
               sld.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled}, frameDrawable);
               break;
            case 2:
               sld.addState(new int[]{-android.R.attr.state_enabled},frameDrawable);
               break;
            case 3:
               sld.addState(new int[]{android.R.attr.state_focused,android.R.attr.state_enabled},frameDrawable);
               break;
         }
      }
      return sld;
   }

   private static String decodeString(char chars[]) {
      for (int i=0,strLen=chars.length;strLen>i;i++) {
         switch (i % 5) {
            case 0: chars[i]^=35;break;
            case 1: chars[i]^=86;break;
            case 2: chars[i]^=120;break;
            case 3: chars[i]^=63;break;
            default: chars[i]^=108;break;
         }
      }
      return new String(chars).intern();
   }

   private static char[] stringToChars(String str) {
      char chars[] = str.toCharArray();
      if (chars.length<2) {
         chars[0]^=108;
      }
      return chars;
   }

}
