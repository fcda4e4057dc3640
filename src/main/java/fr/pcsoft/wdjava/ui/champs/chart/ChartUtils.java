/*
 * Static text-measure and number-format helpers for the chart renderers.
 */
package fr.pcsoft.wdjava.ui.champs.chart;

import android.graphics.Paint;

import fr.pcsoft.wdjava.ui.filter.NumericInputFormat;

/**
 * Text measures and value formatting for charts.
 */
public final class ChartUtils {
	/** Height of a digit or capital (ascent only). */
	public static int getCharHeight(Paint paint) {
		// Android gives ascent as a negative offset above the baseline, hence the minus sign
		// before rounding up.
		return (int) Math.ceil(-paint.ascent());
	}

	/** Height of a line of text (ascent + descent). */
	public static int getTextHeight(Paint paint) {
		return (int) Math.ceil(paint.descent() - paint.ascent());
	}

	/** Height of a line of text with the font's leading. */
	public static int getFontHeight(Paint paint) {
		return (int) Math.ceil(paint.getFontSpacing());
	}

	/** The value as text: through the format when there is one, else without useless decimals (trim). */
	public static String formatValue(double value, NumericInputFormat format, boolean trim) {
		if (format != null) {
			// With trim, a whole value below 1E15 in size goes through a long to drop the decimal
			// part: 3.0 gives "3", while 2.5 stays "2.5".
			return format.formatNumber(trim && value == Math.rint(value) && Math.abs(value) < 1E15 ? String.valueOf((long) value) : String.valueOf(value));
		}
		if (trim && value == Math.rint(value) && Math.abs(value) < 1E15) {
			return String.valueOf((long) value);
		}
		return String.valueOf(value);
	}

	/** a + (b - a) * t. */
	public static double interpolate(double a, double b, float t) {
		return a + (b - a) * t;
	}

	/**
	 * Private so the class is never instantiated.
	 */
	private ChartUtils() {
	}
}
