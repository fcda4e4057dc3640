/*
 * Adds three InputFields to a layout and types into each one key by key through an input
 * connection. The fields carry a mask, a DashGroupFormatter and a CheckCharFilter, and the test
 * checks the text each one ends with.
 */
package fr.pcsoft.wdjava.ui.filter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Keys typed one by one into input fields go through their filters: a mask upper-cases letters, refuses what does
 * not fit and puts its literals in place, for a key as for a whole text; a grouped code gets its dashes and its
 * check digit; a check key is added and selected.
 */
@RunWith(RobolectricTestRunner.class)
public class TextFilterTest
{
	@Test
	public void typedKeysAreFilteredIntoTheField()
	{
		Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout fenetre = new LinearLayout(activite);
		activite.setContentView(fenetre);

		InputField plaque = new InputField(activite);
		plaque.setMask("LL-999");
		fenetre.addView(plaque);
		// With mask LL-999, a and b become A and B, and the 1 lands after the inserted dash. The x
		// is refused where a digit is due, 2 and 3 fill the mask, and 4 is refused once it is
		// full, giving AB-123.
		taper(plaque, "ab1x234");
		assertEquals("AB-123", plaque.getText().toString());
		plaque.setText("xy456");
		assertEquals("XY-456", plaque.getText().toString());

		InputField isbn = new InputField(activite);
		isbn.addFilter(new DashGroupFormatter(isbn));
		fenetre.addView(isbn);
		taper(isbn, "978030640615-");
		// The twelve digits come out grouped 3-5-3-1, and the typed dash is followed by a check
		// digit.
		assertEquals("978-03064-061-5-7", isbn.getText().toString());

		InputField numero = new InputField(activite);
		numero.addFilter(new CheckCharFilter(numero));
		fenetre.addView(numero);
		taper(numero, "12345678");
		assertEquals("12345678" + StringUtils.computeKey("12345678"), numero.getText().toString());
		// A selection from 8 to 9 covers only the single key character added after the 8 typed
		// digits.
		assertEquals(8, numero.getSelectionStart());
		assertEquals(9, numero.getSelectionEnd());
	}

	/**
	 * Commits each character as a keyboard would, then idles the main looper so that work the
	 * field posts is done before the next key.
	 */
	private static void taper(InputField champ, String touches)
	{
		InputConnection saisie = champ.onCreateInputConnection(new EditorInfo());
		for (char touche : touches.toCharArray())
		{
			saisie.commitText(String.valueOf(touche), 1);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
