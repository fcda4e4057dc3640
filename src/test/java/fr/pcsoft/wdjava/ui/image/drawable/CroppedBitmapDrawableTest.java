package fr.pcsoft.wdjava.ui.image.drawable;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The right half of a red|blue image, cropped to a wide strip and drawn through a wrapper: the wrapper takes the
 * cropped size and bounds, and shows only the cropped part, with the alpha given to the wrapper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CroppedBitmapDrawableTest {
   @Test
   public void wrapperShowsTheCroppedPart() {
      Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
      image.eraseColor(Color.RED);
      for (int x = 20; x < 40; x++) {
         for (int y = 0; y < 20; y++) {
            image.setPixel(x, y, Color.BLUE);
         }
      }
      CroppedBitmapDrawable cropped = new CroppedBitmapDrawable(image);
      cropped.setCropRect(20, 0, 50, 8);

      DrawableWrapper wrapper = new DrawableWrapper(cropped);
      assertEquals(20, wrapper.getIntrinsicWidth());
      assertEquals(8, wrapper.getIntrinsicHeight());

      wrapper.setBounds(0, 0, 20, 8);
      assertEquals(cropped.getBounds(), wrapper.getBounds());
      Bitmap out = Bitmap.createBitmap(20, 8, Bitmap.Config.ARGB_8888);
      wrapper.draw(new Canvas(out));
      assertEquals(Color.BLUE, out.getPixel(0, 0));
      assertEquals(Color.BLUE, out.getPixel(19, 7));

      wrapper.setAlpha(0);
      out.eraseColor(Color.TRANSPARENT);
      wrapper.draw(new Canvas(out));
      assertEquals(Color.TRANSPARENT, out.getPixel(0, 0));
   }
}
