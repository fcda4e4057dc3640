/*
 * Puts a horizontal WDJauge with a blue fill in an opened WDFenetre, sets it to 25 in 0..100, and
 * measures the fill by rendering the view and counting blue pixels. It then sets a 300 ms
 * animation and checks that a move to 75 is partway after 150 ms and done after 450 ms.
 */
package fr.pcsoft.wdjava.ui.champs.jauge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * A horizontal gauge shown in a window fills the share of its width that its value takes between min and max;
 * with an animation, a new value is reached by a move that starts from the value shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WDJaugeTest {
	@Test
	public void fillsToTheValueAndMovesToANewOne() {
		Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		WDFenetre fenetre = new WDFenetre();
		fenetre.ouvrir(activite);
		WDJauge jauge = new WDJauge(activite, false);
		jauge.setPere(fenetre);
		jauge.setRemplissage(Color.BLUE, null);
		jauge.setProgressValue(25, 0, 100);
		View vue = jauge.getCompPrincipal();
		assertTrue(vue.getParent() == fenetre.getCompConteneur());

		// With the view forced to 100 px wide and a range of 0..100, one unit is one pixel, so 25
		// reads as 25 blue pixels.
		assertEquals(25, filledWidth(vue));

		jauge.setDureeAnimation(300);
		jauge.setProgressValue(75);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(150, TimeUnit.MILLISECONDS);
		int enCours = filledWidth(vue);
		assertTrue("move under way: " + enCours, enCours > 25 && enCours < 75);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
		// The 150 + 300 ms of looper time passes the 300 ms move, so the animation has ended.
		assertFalse(jauge.progressAnimation.isRunning());
		assertEquals(75, filledWidth(vue));
	}

	/**
	 * Lays the view out at exactly 100 x 10, draws it, and counts blue pixels from the left along
	 * the middle row y = 5. The count stops at the first other colour or at 100, so getPixel never
	 * reads outside the bitmap.
	 */
	private static int filledWidth(View vue) {
		vue.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
		vue.layout(0, 0, 100, 10);
		Bitmap image = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888);
		vue.draw(new Canvas(image));
		int n = 0;
		while (n < 100 && image.getPixel(n, 5) == Color.BLUE) {
			n++;
		}
		return n;
	}
}
