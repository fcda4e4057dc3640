/*
 * Builds portrait, landscape and orientation-free LayoutItem variants and checks which one
 * choose() returns for a given display size and set of flags.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Choosing a layout variant for the display: the variant of the display's orientation wins; with orientation
 * ignored, the largest variant that fits the display wins.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutItemTest {
	@Test
	public void picksTheVariantThatFitsTheDisplay() {
		// The second and third arguments match the display sizes given to choose: a 480 x 800
		// display picks the portrait variant and 800 x 480 picks the landscape one.
		LayoutItem portrait = new LayoutItem(64, 480, 800, 0, 0, LayoutItem.ORIENTATION_PORTRAIT);
		LayoutItem paysage = new LayoutItem(0, 800, 480, 0, 0, LayoutItem.ORIENTATION_LANDSCAPE);
		assertSame(portrait, portrait.choose(paysage, 480, 800, 0));
		assertSame(paysage, portrait.choose(paysage, 800, 480, 0));

		LayoutItem petit = new LayoutItem(0, 320, 480, 0, 0, LayoutItem.ORIENTATION_AUTO);
		LayoutItem grand = new LayoutItem(0, 600, 1024, 0, 0, LayoutItem.ORIENTATION_AUTO);
		// With orientation ignored, a 720 x 1280 display fits 600 x 1024 and takes it; a 480 x 800
		// display does not fit it, so 320 x 480 is kept.
		assertSame(grand, petit.choose(grand, 720, 1280, LayoutItem.COMPARE_IGNORE_ORIENTATION));
		assertSame(petit, petit.choose(grand, 480, 800, LayoutItem.COMPARE_IGNORE_ORIENTATION));
	}
}
