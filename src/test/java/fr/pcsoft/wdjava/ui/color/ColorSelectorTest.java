/*
 * Sets a ColorSelector built from blue, red and green as a button's text colour and checks the
 * current colour as the button's state changes.
 */
package fr.pcsoft.wdjava.ui.color;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A button coloured by a selector shows the colour of its state: default, pressed, hovered, and gray when disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorSelectorTest
{
	@Test
	public void buttonTakesTheColourOfItsState()
	{
		Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		Button bouton = new Button(activite);
		activite.setContentView(bouton);
		bouton.setTextColor(new ColorSelector(Color.BLUE, Color.RED, Color.GREEN));

		assertEquals(Color.BLUE, bouton.getCurrentTextColor());
		bouton.setPressed(true);
		assertEquals(Color.RED, bouton.getCurrentTextColor());
		// Pressed is cleared first so that only the hovered state is in play for the green check.
		bouton.setPressed(false);
		bouton.setHovered(true);
		assertEquals(Color.GREEN, bouton.getCurrentTextColor());
		// The button is still hovered, yet disabled gives gray, so the disabled state takes over
		// from hovered.
		bouton.setEnabled(false);
		assertEquals(Color.GRAY, bouton.getCurrentTextColor());
	}
}
