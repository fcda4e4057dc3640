/*
 * Keeps one shared instance of each standard PDF font in a static map and resolves a family name
 * plus bold and italic flags to the matching variant. selectFont turns the name into a FontName,
 * falls back to the given default, and switches to the variant that matches the flags. It then
 * calls getFont, which runs the subclass's load() only when the instance has no metrics yet. Every
 * variant reports character codes 32 to 255.
 */
package fr.pcsoft.wdjava.print.font;

import java.util.HashMap;
import java.util.Map;

public abstract class StandardFont extends PdfFontMetrics {
	protected static final int FIRST_CHAR = 32;
	protected static final int LAST_CHAR = 255;
	/**
	 * Holds one instance per FontName, all constructed in the static block below. TextFont may
	 * hold these same instances, so they are shared rather than copied per caller.
	 */
	private static Map<FontName, StandardFont> FONTS_BY_NAME = new HashMap<FontName, StandardFont>(14);
	static {
		FONTS_BY_NAME.put(FontName.COURIER, new CourierFont());
		FONTS_BY_NAME.put(FontName.COURIER_BOLD, new CourierBoldFont());
		FONTS_BY_NAME.put(FontName.COURIER_OBLIQUE, new CourierObliqueFont());
		FONTS_BY_NAME.put(FontName.COURIER_BOLD_OBLIQUE, new CourierBoldObliqueFont());
		FONTS_BY_NAME.put(FontName.HELVETICA, new HelveticaFont());
		FONTS_BY_NAME.put(FontName.HELVETICA_BOLD, new HelveticaBoldFont());
		FONTS_BY_NAME.put(FontName.HELVETICA_OBLIQUE, new HelveticaObliqueFont());
		FONTS_BY_NAME.put(FontName.HELVETICA_BOLD_OBLIQUE, new HelveticaBoldObliqueFont());
		FONTS_BY_NAME.put(FontName.TIMES, new TimesFont());
		FONTS_BY_NAME.put(FontName.TIMES_BOLD, new TimesBoldFont());
		FONTS_BY_NAME.put(FontName.TIMES_ITALIC, new TimesItalicFont());
		FONTS_BY_NAME.put(FontName.TIMES_BOLD_ITALIC, new TimesBoldItalicFont());
		FONTS_BY_NAME.put(FontName.SYMBOL, new SymbolFont());
		FONTS_BY_NAME.put(FontName.ZAPFDINGBATS, new ZapfDingbatsFont());
	}
	/**
	 * Sélectionne la variante (gras, italique) de la police standard nommée.<br>
	 * La police par défaut est utilisée si le nom n'est pas reconnu.
	 */
	public static final StandardFont selectFont(String sFontName, boolean bolBold, boolean bolItalic, FontName defaultFont) {

		// An unrecognised name gives null here, and the caller's default family is used in its
		// place.
		FontName fnFamily = FontName.getFontByName(sFontName);
		if (fnFamily == null)
			fnFamily = defaultFont;
		// This is reached with null only when the name is unknown and the default is null, for
		// example when TextFont.setStyle passes null as the default.
		if (fnFamily != null) {
			// Each branch returns the variant of the same family that matches both flags,
			// whichever variant was named. For example, HELVETICA_BOLD with bold false and italic
			// true gives HELVETICA_OBLIQUE, and with both flags false it gives HELVETICA.
			switch (fnFamily) {
			case COURIER:
				if (bolBold && bolItalic)
					fnFamily = FontName.COURIER_BOLD_OBLIQUE;
				else if (bolBold)
					fnFamily = FontName.COURIER_BOLD;
				else if (bolItalic)
					fnFamily = FontName.COURIER_OBLIQUE;
				break;
			case COURIER_BOLD:
				if (bolBold && bolItalic)
					fnFamily = FontName.COURIER_BOLD_OBLIQUE;
				else if (bolItalic)
					fnFamily = FontName.COURIER_OBLIQUE;
				else if (!bolBold)
					fnFamily = FontName.COURIER;
				break;
			case COURIER_OBLIQUE:
				if (bolBold && bolItalic)
					fnFamily = FontName.COURIER_BOLD_OBLIQUE;
				else if (bolBold)
					fnFamily = FontName.COURIER_BOLD;
				else if (!bolItalic)
					fnFamily = FontName.COURIER;
				break;
			case COURIER_BOLD_OBLIQUE:
				if (!bolBold && !bolItalic)
					fnFamily = FontName.COURIER;
				else if (!bolBold)
					fnFamily = FontName.COURIER_OBLIQUE;
				else if (!bolItalic)
					fnFamily = FontName.COURIER_BOLD;
				break;
			case HELVETICA:
				if (bolBold && bolItalic)
					fnFamily = FontName.HELVETICA_BOLD_OBLIQUE;
				else if (bolBold)
					fnFamily = FontName.HELVETICA_BOLD;
				else if (bolItalic)
					fnFamily = FontName.HELVETICA_OBLIQUE;
				break;
			case HELVETICA_BOLD:
				if (bolBold && bolItalic)
					fnFamily = FontName.HELVETICA_BOLD_OBLIQUE;
				else if (bolItalic)
					fnFamily = FontName.HELVETICA_OBLIQUE;
				else if (!bolBold)
					fnFamily = FontName.HELVETICA;
				break;
			case HELVETICA_OBLIQUE:
				if (bolBold && bolItalic)
					fnFamily = FontName.HELVETICA_BOLD_OBLIQUE;
				else if (bolBold)
					fnFamily = FontName.HELVETICA_BOLD;
				else if (!bolItalic)
					fnFamily = FontName.HELVETICA;
				break;
			case HELVETICA_BOLD_OBLIQUE:
				if (!bolBold && !bolItalic)
					fnFamily = FontName.HELVETICA;
				else if (!bolBold)
					fnFamily = FontName.HELVETICA_OBLIQUE;
				else if (!bolItalic)
					fnFamily = FontName.HELVETICA_BOLD;
				break;
			case TIMES:
				if (bolBold && bolItalic)
					fnFamily = FontName.TIMES_BOLD_ITALIC;
				else if (bolBold)
					fnFamily = FontName.TIMES_BOLD;
				else if (bolItalic)
					fnFamily = FontName.TIMES_ITALIC;
				break;
			case TIMES_BOLD:
				if (bolBold && bolItalic)
					fnFamily = FontName.TIMES_BOLD_ITALIC;
				else if (bolItalic)
					fnFamily = FontName.TIMES_ITALIC;
				else if (!bolBold)
					fnFamily = FontName.TIMES;
				break;
			case TIMES_ITALIC:
				if (bolBold && bolItalic)
					fnFamily = FontName.TIMES_BOLD_ITALIC;
				else if (bolBold)
					fnFamily = FontName.TIMES_BOLD;
				else if (!bolItalic)
					fnFamily = FontName.TIMES;
				break;
			case TIMES_BOLD_ITALIC:
				if (!bolBold && !bolItalic)
					fnFamily = FontName.TIMES;
				else if (!bolBold)
					fnFamily = FontName.TIMES_ITALIC;
				else if (!bolItalic)
					fnFamily = FontName.TIMES_BOLD;
				break;
			// Families with no variant in this switch, such as SYMBOL and ZAPFDINGBATS, keep their
			// name and the flags are ignored.
			default:
				break;
			}
			// The variant is looked up through getFont, so its metrics are loaded before it is
			// returned.
			return getFont(fnFamily);
		}
		return null;

	}
	/**
	 * Renvoie la police standard demandée, en chargeant ses métriques si besoin.
	 */
	public static final StandardFont getFont(FontName fnFamily) {
		// A FontName that is not in the map gives null, and nothing is loaded.
		StandardFont font = FONTS_BY_NAME.get(fnFamily);
		if (font != null) {
			// Loading is lazy: the static block only constructs the instances, and load() fills
			// the metric fields the first time hasMetrics() reports none.
			if (!font.hasMetrics()) {
				font.load();
			}
		}
		return font;
	}

	/**
	 * Together with getFirstCode, this bounds the range of character codes that these fonts cover,
	 * 32 to 255 inclusive.
	 */
	@Override
	public final int getLastCode() {
		return LAST_CHAR;
	}

	@Override
	public final int getFirstCode() {
		return FIRST_CHAR;
	}
	/**
	 * Nom de la police standard.
	 */
	public abstract FontName getFontName();
}
