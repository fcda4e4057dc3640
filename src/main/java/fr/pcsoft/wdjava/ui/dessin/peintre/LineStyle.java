/*
 * Four line patterns, from a plain continuous stroke to alternating dots and dashes.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

/** Style de ligne demandé à une imprimante. */
public enum LineStyle {
	CONTINUOUS, DASH, DOTTED, DOT_AND_DASH
}
