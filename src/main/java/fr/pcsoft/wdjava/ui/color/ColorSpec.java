/*
 * Contract shared by the color classes: a packed ARGB value, a second value from getValue, and
 * system or transparent flags.
 */
package fr.pcsoft.wdjava.ui.color;

public interface ColorSpec {
	public final static int NO_COLOR = -9999;
	boolean isSystemColor();
	boolean isTransparent();
	int getValue();
	int getArgb();
}
