/*
 * Single-value enum whose getValue gives the PDF subtype text "/Type1", returned for every
 * standard font by FontName.getEncoding.
 */
package fr.pcsoft.wdjava.print.font;

/**
 * Type du programme d'une police PDF (sous-type du dictionnaire de la police).
 */
public enum FontProgram {
	TYPE1("/Type1");

	private final String value;

	FontProgram(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
