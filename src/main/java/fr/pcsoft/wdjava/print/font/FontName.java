/*
 * Names the fourteen standard PDF fonts by their PostScript names. Every constant reports the
 * TYPE1 program, and getFontByName resolves a name back to a constant.
 */
package fr.pcsoft.wdjava.print.font;

/**
 * Les quatorze polices standard du format PDF, sous leur nom PostScript.
 */
public enum FontName {
	COURIER("Courier"),
	COURIER_BOLD("Courier-Bold"),
	COURIER_OBLIQUE("Courier-Oblique"),
	COURIER_BOLD_OBLIQUE("Courier-BoldOblique"),
	HELVETICA("Helvetica"),
	HELVETICA_BOLD("Helvetica-Bold"),
	HELVETICA_OBLIQUE("Helvetica-Oblique"),
	HELVETICA_BOLD_OBLIQUE("Helvetica-BoldOblique"),
	TIMES("Times-Roman"),
	TIMES_BOLD("Times-Bold"),
	TIMES_ITALIC("Times-Italic"),
	TIMES_BOLD_ITALIC("Times-BoldItalic"),
	SYMBOL("Symbol"),
	ZAPFDINGBATS("ZapfDingbats");

	private final String name;

	FontName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Every constant returns TYPE1, the only FontProgram value.
	 */
	public FontProgram getEncoding() {
		return FontProgram.TYPE1;
	}

	/**
	 * Police standard de ce nom PostScript (ou de ce nom de famille : Courier, Helvetica, Times), sans tenir compte
	 * de la casse ; null si le nom n'est pas celui d'une police standard.
	 */
	public static FontName getFontByName(String sName) {
		if (sName == null)
			return null;
		for (FontName font : values()) {
			// The match is against the PostScript name, not the constant name, ignoring case.
			// "helvetica-bold" gives HELVETICA_BOLD, but "HELVETICA_BOLD" gives null.
			if (font.name.equalsIgnoreCase(sName))
				return font;
		}
		// Only "Times" needs this extra case. "Courier" and "Helvetica" already equal regular
		// PostScript names, while the regular Times name is "Times-Roman".
		return "Times".equalsIgnoreCase(sName) ? TIMES : null;
	}
}
