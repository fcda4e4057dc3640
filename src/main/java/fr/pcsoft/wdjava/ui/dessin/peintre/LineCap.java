package fr.pcsoft.wdjava.ui.dessin.peintre;

/** Extrémité d'un trait. */
public enum LineCap {
	BUTT, ROUND, SQUARE
}
