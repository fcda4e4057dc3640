/*
 * Selects standard PDF fonts by family name and bold/italic flags and sums glyph widths for short
 * texts, covering a fallback font and an unknown name with no fallback.
 */
package fr.pcsoft.wdjava.print.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The standard PDF fonts: a family name with bold and italic picks the variant, and text widths add up the glyph
 * widths of the chosen font (in thousandths of the font size).
 */
@RunWith(RobolectricTestRunner.class)
public class StandardFontTest
{
	/**
	 * Adds up charToGlyph for each character, which for these fonts yields the glyph width.
	 */
	private static int width(PdfFontMetrics font, String text)
	{
		int width = 0;
		for (char c : text.toCharArray())
			width += font.charToGlyph(c);
		return width;
	}

	@Test
	public void variantsAndTextWidths()
	{
		StandardFont helveticaBold = StandardFont.selectFont("Helvetica", true, false, null);
		assertEquals(FontName.HELVETICA_BOLD, helveticaBold.getFontName());
		assertEquals("Helvetica-Bold", helveticaBold.getName());
		// Widths of 'W', 'a' and a space in the bold font.
		assertEquals(944 + 556 + 278, width(helveticaBold, "Wa "));
		assertEquals(-170, (int) helveticaBold.getMinX());

		StandardFont timesItalic = StandardFont.selectFont("Times-BoldItalic", false, true, null);
		// The variant comes from the flags, not from the name, so "Times-BoldItalic" with only
		// italic set gives Times Italic.
		assertEquals(FontName.TIMES_ITALIC, timesItalic.getFontName());
		// 'é' is 0xE9 in the WinAnsi encoding of the text fonts
		assertEquals(444 + 444, width(timesItalic, "eé"));

		// An unknown name falls back to the given font; with no fallback the result is null.
		StandardFont courier = StandardFont.selectFont("Inconnue", false, false, FontName.COURIER);
		// Courier has a fixed width, so each glyph is 600.
		assertEquals(3 * 600, width(courier, "iWm"));
		assertNull(StandardFont.selectFont("Inconnue", false, false, null));
	}
}
