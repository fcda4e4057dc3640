/*
 * Describes a text font for PDF output: metrics, an int size, style bits and a leading. It
 * measures strings and wraps them into lines. Bold and italic bits follow the standard-font
 * variant chosen through StandardFont.selectFont, and setStyle swaps that variant. Underline and
 * strike-through are only stored as bits. Vertical metrics are the metric fields scaled by size /
 * 1000.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.font.FontDescriptor;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class TextFont implements FontDescriptor {
	/**
	 * Metric values are expressed per 1000 units of font size, and every scaled getter divides by
	 * this constant.
	 */
	private static final int UNITS_PER_EM = 1000;
	private static final String[] STRINGS = { decodeChars(decodeString("")), // [0]
			decodeChars(decodeString("")) // [1]
	};
	/**
	 * For standard fonts, setStyle may replace this with another variant, so the metrics can
	 * change during the font's life.
	 */
	private PdfFontMetrics metrics;
	// bits de style : 1 gras, 2 italique, 4 souligné, 8 barré
	protected int style = 0;
	protected int size = 12;
	private double leading = 0D;

	TextFont(String sFontName, float nSize, boolean bBold, boolean bItalic, boolean bUnderline, boolean bStrikeThrough,
			int leading) {
		// The default family is Helvetica. The delegated constructor sets the bold and italic bits
		// from the variant chosen, and the underline and strike-through bits are added afterwards.
		this(StandardFont.selectFont(sFontName, bBold, bItalic, FontName.HELVETICA));
		if (bUnderline)
			this.style |= 4;
		if (bStrikeThrough)
			this.style |= 8;
		// The size is truncated, not rounded; for example, 10.7 becomes 10.
		this.size = (int) nSize;
		this.leading = leading;
	}

	/**
	 * Constructeur de la classe
	 * 
	 * @param metrics
	 */
	TextFont(PdfFontMetrics metrics) {
		super();
		this.metrics = metrics;
		// Bold and italic bits are derived from which variant the metrics are. Metrics that are
		// not standard fonts leave the style at 0.
		if (this.metrics instanceof StandardFont) {
			switch (((StandardFont) this.metrics).getFontName()) {
			case COURIER_BOLD_OBLIQUE:
			case HELVETICA_BOLD_OBLIQUE:
			case TIMES_BOLD_ITALIC:
				this.style |= 1;
				this.style |= 2;
				break;
			case COURIER_BOLD:
			case HELVETICA_BOLD:
			case TIMES_BOLD:
				this.style |= 1;
				break;
			case COURIER_OBLIQUE:
			case HELVETICA_OBLIQUE:
			case TIMES_ITALIC:
				this.style |= 2;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Découpe le texte en lignes ne dépassant pas la largeur donnée
	 */
	public List<String> wrap(String sText, double dWidth) {
		final List<String> v = new LinkedList<String>();
		if (StringUtils.isEmpty(sText))
			return v;
		StringBuilder lineBuffer = new StringBuilder((int) Math.min(dWidth / measureWidth(""), sText.length()));
		// The last argument true makes the tokenizer also return each delimiter as its own token,
		// so separators are measured and kept in the lines.
		final StringTokenizer st = new StringTokenizer(sText, STRINGS[0], true);
		String token;
		boolean bIsFirstWord;
		// Each outer pass builds lines until an explicit newline or the end of the text; widths
		// and the first-line flag restart at every pass.
		while (st.hasMoreTokens()) {
			double wordWidth = 0D;
			double lineWidth = 0D;
			bIsFirstWord = true;
			while (st.hasMoreTokens()) {
				token = st.nextToken();
				// A newline ends the current line even if the line is empty, so two consecutive
				// newlines produce a blank line.
				if (token.length() == 1 && '\n' == token.charAt(0)) { // Cas de la rupture volontaire de ligne
					v.add(stripLeadingSpace(lineBuffer.toString(), bIsFirstWord));
					lineBuffer.setLength(0);
					bIsFirstWord = true;
					break;
				}
				wordWidth = measureWidth(token);
				// Tokens accumulate while the total stays within dWidth, with equality allowed.
				// For example, widths 4, 2 and 4 fill a width of 10 exactly, and a fourth token of
				// width 2 overflows.
				if (lineWidth + wordWidth <= dWidth) {
					lineWidth += wordWidth;
					lineBuffer.append(token);
				} else {
					// A token wider than the whole line is first preceded by flushing the current
					// line, then split character by character across as many lines as needed.
					if (wordWidth > dWidth) {
						if (lineBuffer.length() > 0) {
							v.add(stripLeadingSpace(lineBuffer.toString(), bIsFirstWord));
							lineBuffer.setLength(0);
							lineWidth = 0D;
							bIsFirstWord = false;
						}
						char c;
						int iLen = token.length();
						for (int i = 0; i < iLen; i++) {
							c = token.charAt(i);
							wordWidth = measureWidth(String.valueOf(c));
							lineWidth += wordWidth;
							// The character that overflows starts the next line, and its width
							// becomes that line's running width.
							if (lineWidth <= dWidth)
								lineBuffer.append(c);
							else {
								v.add(stripLeadingSpace(lineBuffer.toString(), bIsFirstWord));
								lineBuffer.setLength(0);
								lineBuffer.append(c);
								lineWidth = wordWidth;
								bIsFirstWord = false;
							}
						}
					} else {
						// A token that fits on an empty line flushes the current line and starts a
						// new one with that token.
						if (lineBuffer.length() > 0) {
							v.add(stripLeadingSpace(lineBuffer.toString(), bIsFirstWord));
							bIsFirstWord = false;
							lineBuffer = new StringBuilder();
						}
						lineBuffer.append(token);
						lineWidth = wordWidth;
					}
				}
			}
			// This adds the last partial line when the text ends without a newline; after a
			// newline the buffer was already cleared.
			if (lineBuffer.length() > 0) {
				v.add(stripLeadingSpace(lineBuffer.toString(), bIsFirstWord));
			}
		}
		return v;
	}

	/**
	 * Accesseur de l'attribut leading<br>
	 *
	 * @return double
	 */
	public final double getLeading() {
		return this.leading;
	}

	/**
	 * Accesseur de l'attribut metrics<br>
	 *
	 * @return PdfFontMetrics
	 */
	public PdfFontMetrics getMetrics() {
		return this.metrics;
	}

	/**
	 * Largeur du texte à la taille courante de la police
	 */
	public double measureWidth(String pText) {
		// Null or empty text has zero width.
		if (StringUtils.isEmpty(pText))
			return 0D;
		double dWidth = 0D;
		boolean bStd = isStandardFont();
		char c;
		int iLen = pText.length();
		for (int i = 0; i < iLen; i++) {
			c = pText.charAt(i);
			// Glyph values are summed only when the metrics are a StandardFont, so other metrics
			// give a width of 0.
			if (bStd)
				dWidth += this.metrics.charToGlyph(c);
		}
		// The sum is scaled from 1000-unit space to the font size. For example, glyph values
		// summing to 3000 at size 12 give 3000 × 12 / 1000 = 36.
		return dWidth * (float) size / (float) UNITS_PER_EM;
	}

	@Override
	public String getName() {
		return this.metrics.getName();
	}

	@Override
	public boolean equals(Object o) {
		// Equality uses only the metrics name and ignores case; size and style are not compared.
		if (o != null && o instanceof TextFont)
			return getName().equalsIgnoreCase(((TextFont) o).getName());
		return false;
	}

	/**
	 * Defini le style de la police
	 * 
	 * @param iStyle
	 */
	public final void setStyle(int iStyle) {
		// An unchanged style returns early and skips reselecting the variant.
		if (this.style == iStyle)
			return;
		// Only bits 1 (bold) and 2 (italic) affect the variant; underline and strike-through are
		// just stored.
		if (this.metrics instanceof StandardFont)
			this.metrics = StandardFont.selectFont(getName(), ((iStyle & 1) == 1),
					((iStyle & 2) == 2), null);
		this.style = iStyle;
	}

	@Override
	public int hashCode() {
		// The name is lowercased so that names equal under equalsIgnoreCase give the same hash.
		return getName().toLowerCase().hashCode();
	}

	@Override
	public boolean isDynamic() {
		return false;
	}

	/**
	 * Defini la taille de la police
	 * 
	 * @param nSize
	 */
	public final void setSize(float nSize) {
		this.size = (int) nSize;
	}

	public void reset() {
	}

	public final double getAdvance() {
		// Scales the metrics' offsetY; for Courier at size 12 this gives 50 × 12 / 1000 = 0.6.
		return this.metrics.offsetY * (float) this.size / (float) UNITS_PER_EM;

	}

	/**
	 * Retire l'espace de tête d'une ligne qui n'est pas la première
	 */
	private final String stripLeadingSpace(String sLine, boolean bIsFirstWord) {
		// Only one leading space is removed. The first line, and the first line after an explicit
		// newline, keep theirs.
		if (!bIsFirstWord && sLine.length() > 0 && sLine.charAt(0) == ' ')
			return sLine.substring(1);
		return sLine;
	}

	@Override
	public boolean isStrikeThrough() {
		return ((this.style & 8) == 8);
	}

	public final double getBaseline() {
		// Negates the scaled offsetX and adds half of getAdvance. For Courier at size 12: -100 ×
		// 12 / -1000 + 0.6 / 2 = 1.2 + 0.3 = 1.5.
		return this.metrics.offsetX * (float) this.size / -(float) UNITS_PER_EM + getAdvance() / 2D;
	}

	private final boolean isStandardFont() {
		return this.metrics instanceof StandardFont;
	}

	public final double getDescent() {
		// Scales the metrics' maxY; for Courier at size 12 this gives 805 × 12 / 1000 = 9.66.
		return this.metrics.getMaxY() * (float) this.size / UNITS_PER_EM;
	}

	@Override
	public int getSize() {
		return this.size;
	}

	@Override
	public String toString() {
		return STRINGS[1] + getName() + "";
	}

	public final double getAscent() {
		// Scales the metrics' minY; for Courier at size 12 this gives -250 × 12 / 1000 = -3.0.
		return this.metrics.getMinY() * (float) this.size / UNITS_PER_EM;
	}

	@Override
	public boolean isItalic() {
		return ((this.style & 2) == 2);
	}

	public final double getLineHeight() {
		// For Courier at size 12 this gives 9.66 - (-3.0) = 12.66, the full scaled vertical
		// extent.
		return getDescent() - getAscent();
	}

	@Override
	public final int getStyle() {
		return this.style;
	}

	@Override
	public boolean isUnderline() {
		return ((this.style & 4) == 4);
	}

	@Override
	public boolean isBold() {
		return ((this.style & 1) == 1);
	}

	private static String decodeChars(char[] c) {
		int iLen = c.length;
		for (int i = 0; iLen > i; i++) {
			char ch = c[i];
			switch (i % 5) {
			case 1:
				ch ^= 9;
				break;
			case 2:
				ch ^= 114;
				break;
			case 3:
				ch ^= 12;
				break;
			case 0:
				ch ^= 84;
				break;
			default:
				ch ^= 34;
				break;
			}
			c[i] = ch;
		}
		return new String(c).intern();
	}

	private static char[] decodeString(String v) {
		char[] c = v.toCharArray();
		if (c.length < 2)
			c[0] ^= 34;
		return c;
	}

}
