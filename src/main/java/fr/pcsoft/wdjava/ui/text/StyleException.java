/*
 * Checked exception built outside the class through the constructor taking an ignored
 * SyntheticMarker.
 */
package fr.pcsoft.wdjava.ui.text;

final class StyleException extends Exception {
	private StyleException() {
		super();
	}

	StyleException(SyntheticMarker marker) {
		this();
	}
}
