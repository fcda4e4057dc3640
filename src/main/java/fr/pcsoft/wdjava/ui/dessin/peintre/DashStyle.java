/*
 * The four dash patterns a stroked line can use.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

/** Motif de pointillés d'un trait. */
public enum DashStyle {
	CONTINUOUS, DOT, DASH, DASH_DOT
}
