package fr.pcsoft.wdjava.ui.animation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A flip of an image view: the old image stays while the view turns to its edge, the new one is shown from
 * halfway on, as the image and not also as the background; the effect runs only while the view turns.
 */
@RunWith(RobolectricTestRunner.class)
public class FlipEffectTest {
   @Test
   public void swapsTheImageHalfway() {
      Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
      ImageView view = new ImageView(activity);
      ColorDrawable before = new ColorDrawable(Color.RED);
      ColorDrawable after = new ColorDrawable(Color.BLUE);
      view.setImageDrawable(before);

      FlipEffect flip = new FlipEffect(400, view);
      assertFalse(flip.isAnimating());
      flip.showDrawable(after);
      Animation animation = view.getAnimation();
      animation.initialize(100, 100, 100, 100);
      Transformation t = new Transformation();

      animation.getTransformation(1000, t);
      animation.getTransformation(1000 + 100, t);
      assertSame(before, view.getDrawable());
      assertTrue(flip.isAnimating());

      animation.getTransformation(1000 + 250, t);
      assertSame(after, view.getDrawable());
      assertNull(view.getBackground());

      animation.getTransformation(1000 + 500, t);
      assertFalse(flip.isAnimating());
      flip.clear();
      assertFalse(flip.isAnimating());
   }
}
