/*
 * Packs an image mode's base type and type index into two bytes of a long and hands it to
 * PackedGravityFactory. It draws a 20 x 10 red bitmap through the result into 100 x 100 bounds and
 * checks where the red lands.
 */
package fr.pcsoft.wdjava.ui.image.drawable;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.ui.cache.ImageFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * An image mode (scale "whole image, kept ratio" and a gravity) packed into a long: the image is scaled to the
 * width of the area and centred on its height, or put in the bottom-right corner at its own size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackedGravityDrawableTest {

   /**
    * The base type goes in the byte at SHIFT_24 and the type index in the byte at SHIFT_16; the
    * byte casts keep only each value's low byte.
    */
   private static long pack(int imageMode) {
      long p = ImageFlags.setByteAt(0L, ImageFlags.SHIFT_24, (byte) ImageFlags.getBaseType(imageMode));
      return ImageFlags.setByteAt(p, ImageFlags.SHIFT_16, (byte) ImageFlags.getTypeIndex(imageMode));
   }

   private static Bitmap draw(long params) {
      Bitmap image = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
      image.eraseColor(Color.RED);
      Drawable d = new PackedGravityFactory(params).transform(image);
      d.setBounds(0, 0, 100, 100);
      Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
      d.draw(new Canvas(out));
      return out;
   }

   @Test
   public void scalesAndPlacesByPackedModeAndGravity() {
      int fitCentred = ImageFlags.combineFlags(5, 4);
      assertEquals(5, ImageFlags.getBaseType(fitCentred));
      assertEquals(4, ImageFlags.getTypeIndex(fitCentred));

      // Scaled to the 100 px width, the 20 x 10 image becomes 100 x 50, centred from y 25 to 75.
      // So (50, 50) and (2, 30) are red, while (50, 10) and (50, 90) stay transparent.
      Bitmap fit = draw(pack(fitCentred));
      assertEquals(Color.RED, fit.getPixel(50, 50));
      assertEquals(Color.RED, fit.getPixel(2, 30));
      assertEquals(0, fit.getPixel(50, 10));
      assertEquals(0, fit.getPixel(50, 90));

      Bitmap corner = draw(pack(ImageFlags.combineFlags(78, 8)));
      // At its own size in the bottom-right corner, the image covers x 80 to 99 and y 90 to 99, so
      // (75, 95) and (95, 85) fall outside it.
      assertEquals(Color.RED, corner.getPixel(95, 95));
      assertEquals(0, corner.getPixel(75, 95));
      assertEquals(0, corner.getPixel(95, 85));
   }
}
